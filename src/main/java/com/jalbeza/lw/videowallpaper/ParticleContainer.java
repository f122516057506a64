package com.jalbeza.lw.videowallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Actor holding a pool of one particle effect. Each effect taken with obtainEffect is positioned
 * and started by the caller, then updated and drawn by this actor until it completes and goes back
 * to the pool.
 */
public class ParticleContainer extends Actor {

    private ParticleEffectPool pool;
    private Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();

    /**
     * Loads the effect file and its images from the internal assets; the pool keeps up to poolSize
     * finished effects for reuse.
     */
    public ParticleContainer(String effectPath, String imagesDir, int poolSize) {
        ParticleEffect prototype = new ParticleEffect();
        prototype.load(Gdx.files.internal(effectPath), Gdx.files.internal(imagesDir));
        // Initial capacity and maximum are both poolSize; effects freed while the pool is full are
        // dropped.
        pool = new ParticleEffectPool(prototype, poolSize, poolSize);
    }

    public ParticleEffect obtainEffect() {
        // The effect comes back reset, and a new one is made when the pool is empty, so live
        // effects have no upper limit.
        ParticleEffectPool.PooledEffect effect = pool.obtain();
        effects.add(effect);
        return effect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Walks backwards so that removing index i does not skip the next effect.
        for (int i = effects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = effects.get(i);
            effect.update(delta);
            if (effect.isComplete()) {
                effects.removeIndex(i);
                // Freed only after removal, so a reused effect never sits in the list twice.
                effect.free();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (ParticleEffectPool.PooledEffect effect : effects) {
            effect.draw(batch);
        }
    }
}
