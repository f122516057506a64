/*
 * Orthographic camera whose view size comes from a VirtualViewport and whose projection is shifted
 * by a fractional origin. resize picks a portrait virtual size or a 1280x720 one from the window's
 * shape, then updateViewport calls setToOrtho. setToOrtho resets the viewport size and position
 * and ends by calling the overridden update, which rebuilds every matrix. setPosition and
 * translate only move position, so update must run again before drawing or calling
 * unprojectCoordinates.
 */
package com.jalbeza.lw.videowallpaper.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.jalbeza.lw.videowallpaper.Const;

public class OrthoCamera extends OrthographicCamera implements Const {
    /**
     * Set only by the no-arg constructor, from the position the base camera holds at that moment.
     */
    float initialX;
    float initialY;
    Vector3 tmp = new Vector3();
    /**
     * Fraction of the view that the projection is shifted by; (0,0) keeps position at the centre
     * of the view.
     */
    Vector2 origin = new Vector2();
    Vector2 pos = new Vector2();
    /**
     * Position as it was before the most recent translate call.
     */
    Vector3 lastPosition = new Vector3();
    VirtualViewport virtualViewport;

    public OrthoCamera() {
        this(new VirtualViewport(Const.WIDTH, Const.HEIGHT));
        initialX = position.x;
        initialY = position.y;
    }

    public OrthoCamera(VirtualViewport virtualViewport) {
        this(virtualViewport, 0, 0);
    }

    public OrthoCamera(VirtualViewport virtualViewport, float originX, float originY) {
        this.virtualViewport = virtualViewport;
        origin.set(originX, originY);
    }

    public Vector2 getPos() {
        return pos;
    }

    public VirtualViewport getVirtualViewport() {
        return virtualViewport;
    }

    public void resize() {
        setVirtualViewport(Gdx.graphics.getHeight() > Gdx.graphics.getWidth() ?
                new VirtualViewport(Const.WIDTH, Const.HEIGHT) :
                new VirtualViewport(1280, 720));
        updateViewport();
    }

    /**
     * Example: with origin (0.5, 0) and viewportWidth 1280, setPosition(100, 50) stores position
     * (-540, 50), while pos keeps (100, 50).
     */
    public void setPosition(float x, float y) {
        position.set(x - viewportWidth * origin.x, y - viewportHeight * origin.y, 0);
        pos.set(x, y);
    }

    public void setVirtualViewport(VirtualViewport virtualViewport) {
        this.virtualViewport = virtualViewport;
    }

    @Override
    public void translate(float x, float y) {
        lastPosition.set(position.x, position.y, 0);
        super.translate(x, y);
    }

    public Vector2 unprojectCoordinates(float x, float y) {
        Vector3 position = new Vector3(x, y, 0);
        this.unproject(position);

        return new Vector2(position.x, position.y);
    }

    @Override
    public void update() {

        // Bounds are centred on position and scaled by zoom. For example, viewportWidth 1280, zoom
        // 1 and origin 0 give x from -640 to 640. y1 is the top edge, which is why y2 and y1 are
        // passed to setToOrtho in swapped order.
        float x1 = zoom * -(this.viewportWidth) / 2 + (virtualViewport.getVirtualWidth() * origin.x);
        float x2 = zoom * (this.viewportWidth) / 2 + (virtualViewport.getVirtualWidth() * origin.x);
        float y1 = zoom * (this.viewportHeight) / 2 + (virtualViewport.getVirtualHeight() * origin.y);
        float y2 = zoom * -(this.viewportHeight) / 2 + (virtualViewport.getVirtualHeight() * origin.y);

        projection.setToOrtho(x1, x2, y2, y1, Math.abs(near), Math.abs(far));
        view.setToLookAt(position, tmp.set(position).add(direction), up);
        combined.set(projection);
        // Stores projection times view in combined; its inverse in invProjectionView is what
        // unproject and the frustum rely on.
        Matrix4.mul(combined.val, view.val);
        invProjectionView.set(combined);
        Matrix4.inv(invProjectionView.val);
        frustum.update(invProjectionView);
    }

    public void updateViewport() {
        setToOrtho(false, virtualViewport.getWidth(), virtualViewport.getHeight());
    }
}
