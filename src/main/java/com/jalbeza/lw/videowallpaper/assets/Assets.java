/*
 * Loads and caches textures through four AssetManager instances that differ only in how they
 * resolve paths (internal assets, external storage, absolute paths, local storage), builds the
 * wallpaper list from JSON, and offers helpers for fonts, rounded pixmaps and downloaded images.
 * Constructing Assets creates the managers, replaces the shared static TweenManager and fills
 * wallpapers from the stored preference JSON or the bundled list. The get methods load
 * synchronously on first request and return null after posting an EventException when loading
 * fails. The load methods only queue work that a later update or finishLoading completes.
 * createTexture downloads on its own thread and hands the texture and bytes over on the render
 * thread.
 */
package com.jalbeza.lw.videowallpaper.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.StreamUtils;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.WallpaperData;
import com.jalbeza.lw.videowallpaper.WallpaperDataBuilder;
import com.jalbeza.lw.videowallpaper.data.DownloadableContentData;
import com.jalbeza.lw.videowallpaper.data.LinkedAd;
import com.jalbeza.lw.videowallpaper.data.ScreenLocation;
import com.jalbeza.lw.videowallpaper.events.EventException;
import com.jalbeza.lw.videowallpaper.listeners.DownloadIconListener;
import com.jalbeza.lw.videowallpaper.listeners.DownloadListener;
import com.jalbeza.lw.videowallpaper.screens.ScreenManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import aurelienribon.tweenengine.TweenManager;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Assets
{
    /**
     * The default constructor resolves paths as internal assets, and the other three use external
     * storage, absolute paths and local storage. Each manager caches by path string on its own, so
     * the same string loaded through two managers gives two separate textures.
     */
    public AssetManager assetManager;
    public AssetManager assetManagerExternal;
    public AssetManager assetManagerAbsolute;
    public AssetManager assetManagerLocal;
    /**
     * Holds the most recent region made by createTexture; each finished download overwrites it on
     * the render thread.
     */
    public TextureRegion image;

    /**
     * Returns null without loading when the file is not in external storage. Otherwise the first
     * call blocks in finishLoading, which also completes any other textures already queued on this
     * manager. Every call re-applies the linear filter to the cached texture.
     */
    public Texture getTextureExternal(String file)
    {
        boolean exists = false;
        FileHandle fileHandle = Gdx.files.external(file);
        if (fileHandle != null && fileHandle.exists())
        {
            exists = true;
        }

        if (exists && file != null)
        {
            try
            {
                if (!assetManagerExternal.isLoaded(file))
                {
                    assetManagerExternal.load(file, Texture.class);
                    assetManagerExternal.finishLoading();
                }

                assetManagerExternal.get(file, Texture.class).setFilter(
                        Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                return assetManagerExternal.get(file, Texture.class);

            }
            catch (Exception e)
            {
                EventBus.getDefault().post(new EventException(e));
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Only queues the load, and skips paths that are already loaded; get on this path works only
     * after a later update or finishLoading has run.
     */
    public void loadExternalTexture(String path)
    {
        if (!assetManagerExternal.isLoaded(path))
        {
            assetManagerExternal.load(path, Texture.class);
        }
    }
    /**
     * param takes effect only if the path is not loaded yet; a texture that is already loaded
     * keeps its earlier settings.
     */
    public void loadExternalTexture(String path, TextureLoader.TextureParameter param)
    {
        if (!assetManagerExternal.isLoaded(path))
        {
            assetManagerExternal.load(path, Texture.class, param);
        }
    }
    /**
     * Unlike the one-argument form, this has no existence check; any load failure is posted as an
     * EventException and turned into null.
     */
    public Texture getTextureExternal(String file, TextureLoader.TextureParameter param)
    {
        if (file != null)
        {
            try
            {
                if (!assetManagerExternal.isLoaded(file))
                {
                    assetManagerExternal.load(file, Texture.class, param);
                    assetManagerExternal.finishLoading();
                }

                assetManagerExternal.get(file, Texture.class).setFilter(
                        Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                return assetManagerExternal.get(file, Texture.class);

            }
            catch (Exception e)
            {
                EventBus.getDefault().post(new EventException(e));
                return null;
            }
        }
        else
        {
            return null;
        }
    }
    /**
     * Static, so every Assets instance shares one; each constructor call replaces it with a fresh
     * manager.
     */
    private static TweenManager tweenManager;
    public ArrayList<WallpaperData> wallpapers;

    /**
     * Not set by the constructor, so it stays null until setLinkedAds is called.
     */
    private List<LinkedAd> linkedAds; //lista z linkami do reklam aplikacji

    /**
     * wallpapers must be created before initTemplatesFromJson runs, because that method adds to
     * it.
     */
    public Assets()
    {
        this.assetManager = new AssetManager();
        this.assetManagerExternal = new AssetManager(new ExternalFileHandleResolver());
        this.assetManagerAbsolute = new AssetManager(new AbsoluteFileHandleResolver());
        this.assetManagerLocal = new AssetManager(new LocalFileHandleResolver());
        tweenManager = new TweenManager();
        this.wallpapers = new ArrayList<WallpaperData>();
        initTemplatesFromJson();
    }

    /**
     * Disposing a manager also disposes the textures it loaded, so textures returned by the get
     * methods are unusable afterwards. The static TweenManager is left as it is.
     */
    public void dispose()
    {
        if (assetManager != null) assetManager.dispose();
        if (assetManagerExternal != null) assetManagerExternal.dispose();
        if (assetManagerAbsolute != null) assetManagerAbsolute.dispose();
        if (assetManagerLocal != null) assetManagerLocal.dispose();
    }


    /**
     * Builds a bold font at fontSize pixels from the bundled TTF. The generator is freed right
     * away because the generated font keeps its own texture; the caller owns the font and must
     * dispose it.
     */
    public static BitmapFont createFonts(int fontSize, Color fontColor)
    {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Roboto-Bold.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = fontSize;
        BitmapFont bitmapFont = generator.generateFont(parameter);
        bitmapFont.setColor(fontColor);
        bitmapFont.getRegion().getTexture().setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        generator.dispose();
        return bitmapFont;
    }

    /**
     * Draws a filled rounded rectangle as a cross of two rectangles plus four corner circles. For
     * 100x40 with radius 10 it fills rectangles (0,10,100,20) and (10,0,80,40) and circles centred
     * at (10,10), (10,30), (90,10) and (90,30). radius should not exceed half the smaller side, or
     * the rectangle sizes go negative. color is an RGBA8888 int, and the caller must dispose the
     * pixmap.
     */
    public static Pixmap getPixmapRoundedRectangle(int width, int height, int radius, int color) // Corner Radius
    {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);

        // Fill center rectangle (the two basic rectangles)
        pixmap.fillRectangle(0, radius, pixmap.getWidth(), pixmap.getHeight() - 2 * radius);
        pixmap.fillRectangle(radius, 0, pixmap.getWidth() - 2 * radius, pixmap.getHeight());

        // Fill four rounded corners (using 4 circles)
        pixmap.fillCircle(radius, radius, radius);
        pixmap.fillCircle(radius, pixmap.getHeight() - radius, radius);
        pixmap.fillCircle(pixmap.getWidth() - radius, radius, radius);
        pixmap.fillCircle(pixmap.getWidth() - radius, pixmap.getHeight() - radius, radius);

        pixmap.setFilter(Pixmap.Filter.BiLinear);

        return pixmap;
    }

    public static TweenManager getTweenManager()
    {
        return tweenManager;
    }
    /**
     * Fills wallpapers from the json_list_preference string, a JSON object whose values are
     * entries, or from ui/list_def.json, a JSON array, when the preference is absent or does not
     * parse. Entries end up sorted by listIndex from highest to lowest, and entries without a
     * thumbnail URL are skipped.
     */
    private void initTemplatesFromJson()
    {
        String contentRows = Const.prefs.getString("json_list_preference", null);
        Gson gson = new Gson();
        FileHandle defJsonFile = Gdx.files.internal("ui/list_def.json");

        ArrayList<DownloadableContentData> content = new ArrayList<DownloadableContentData>();

        HashMap<String, DownloadableContentData> contentMap = null;
        Type contentToken = new TypeToken<HashMap<String, DownloadableContentData>>(){
        }.getType();
        Type collectionToken = new TypeToken<Collection<DownloadableContentData>>(){}.getType();
        if (contentRows != null)
        {
            try
            {
                contentMap = gson.fromJson(contentRows, contentToken);
            }
            catch (JsonSyntaxException e)
            {
                Gdx.app.error("CloudContent", "invalid json: ", e);
                EventBus.getDefault().post(new EventException(e));
            }

            // contentMap is still null if parsing threw, and Gson also returns null for an empty
            // string, so both cases fall back to the bundled list.
            if (contentMap != null)
            {
                // HashMap iteration order is unspecified, which is why the list is sorted
                // afterwards.
                Iterator<Map.Entry<String, DownloadableContentData>> data = contentMap.entrySet().iterator();

                while (data.hasNext())
                {
                    Map.Entry<String, DownloadableContentData> pair = data.next();
                    content.add(pair.getValue());
                    Gdx.app.debug("Content: ", pair.getValue().toString());
                }
                Gdx.app.debug("Content size: ", content.size() + "");
            }
            else
            {
                content = gson.fromJson(defJsonFile.readString(), collectionToken);
            }
        }
        else
        {
            content = gson.fromJson(defJsonFile.readString(), collectionToken);
        }

        // Sorts in descending order of listIndex: with entries at 7 and 3, the comparison gives 3
        // - 7 = -4, so 7 comes first.
        Collections.sort(content, new Comparator<DownloadableContentData>()
        {
            @Override
            public int compare(final DownloadableContentData object1, final DownloadableContentData object2)
            {
                return object2.getListIndex() - object1.getListIndex();
            }
        });

        for (DownloadableContentData data : content)
        {
            if (data.getTemplateThumbUrl() != null && !data.getTemplateThumbUrl().isEmpty())
            {
                // Keeps only the text after the last slash, so a URL ending in /videos/clip.mp4
                // gives clip.mp4. A URL with no slash is kept whole, since lastIndexOf returns -1.
                String path = data.getMp4Url() == null? "" : data.getMp4Url().substring(data.getMp4Url().lastIndexOf("/") + 1, data.getMp4Url().length()); //just a file name
                String thumbPath = data.getTemplateThumbUrl() == null? "" : data.getTemplateThumbUrl().substring(data.getTemplateThumbUrl().lastIndexOf("/") + 1, data.getTemplateThumbUrl().length()); //just a file name
                // Any nonzero unlockValue locks the entry. A CM ad then clears the lock, and being
                // locked by adrewards sets it again, so that check wins when both flags are set.
                boolean isLocked = !(data.getUnlockValue() == 0);
                if (data.isCMAd())
                {
                    isLocked = false;
                }
                if (data.isTemplateLockedByAdrewards())
                {
                    isLocked = true;
                }
                // Both bare names go under DownloadedWallpaperPath in external storage, so two
                // entries whose URLs end in the same file name share one local file.
                FileHandle videoFileHandle = Gdx.files.external(Paths.DownloadedWallpaperPath + path); //handling of a file in external storage
                FileHandle thumbnailFileHandle = Gdx.files.external(Paths.DownloadedWallpaperPath + thumbPath); //handling of a file in external storage
                // The saved-data path drops the last four characters of the video path and appends
                // _frame1.png, so .../clip.mp4 becomes .../clip_frame1.png.
                wallpapers.add(new WallpaperDataBuilder().
                        setKey(data.getKey()).
                        setWallpaperUrl(data.getMp4Url()).
                        setWallpaperThumbUrl(data.getTemplateThumbUrl()).
                        setWallpaperPath(videoFileHandle.path()).
                        setWallpaperThumbPath(thumbnailFileHandle.path()).
                        setRank(data.getRank()).
                        setListIndex(data.getListIndex()).
                        setIsNew(data.isNewTemplate()).
                        setIsLockedByAdrewards(data.isTemplateLockedByAdrewards()).
                        setIsLocked(isLocked).
                        setUnlockValue(data.getUnlockValue()).
                        setSavedDataPath( videoFileHandle.path().substring(0, videoFileHandle.path().length() - 4) + "_frame1.png").
                        setIsCMAd(data.isCMAd()).
                        setAdUrl(data.getAdUrl()).
                        setAdPackage(data.getAdPackage()).
                        createWallpaperData());
            }
        }
    }

    /* Downloads an image from the given url on a background thread, turns it into a texture region
     * on the render thread and hands the raw bytes over to be saved.
     */
    public void createTexture(final String imageUrl, final boolean saveLocally, final DownloadIconListener downloadIconListener)
    {
        // Runs the network read off the render thread. Texture creation must happen on the GL
        // thread, hence the postRunnable below.
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Fixed buffer of 50 * 6072 = 303600 bytes; downloadByteArray fills at most
                    // that many.
                    byte[] ContentInBytes = new byte[50 * 6072];

                    int downloadAmount = downloadByteArray(ContentInBytes, imageUrl);
                    // With a result of 0 nothing more happens here; downloadByteArray itself tells
                    // the listener about the failures it catches.
                    if (downloadAmount != 0)
                    {
                        final Pixmap imagePixmap = new Pixmap(ContentInBytes, 0, downloadAmount);
                        //getting original size
                        final int originalWidth = imagePixmap.getWidth();
                        final int originalHeight = imagePixmap.getHeight();
                        //Non-power-of-two: getting the next power of two dimension.
                        int powerOfTwoWidth = MathUtils.nextPowerOfTwo(imagePixmap.getWidth());
                        int powerOfTwoHeight = MathUtils.nextPowerOfTwo(imagePixmap.getHeight());
                        //here overpixmap is the solution.
                        final Pixmap overPixmap = new Pixmap(powerOfTwoWidth, powerOfTwoHeight, imagePixmap.getFormat());
                        overPixmap.drawPixmap(imagePixmap, 0, 0, 0, 0, imagePixmap.getWidth(), imagePixmap.getHeight());

                        imagePixmap.dispose();

                        // The pixmap is disposed only after the texture has been built from it.
                        // The listener receives the new region before the bytes go to
                        // saveDownloadedFile.
                        Gdx.app.postRunnable(new Runnable()
                        {
                            public void run()
                            {
                                image = new TextureRegion(new Texture(overPixmap), 0, 0, originalWidth, originalHeight);
                                overPixmap.dispose();
                                downloadIconListener.downloadEndedSuccess(image);
                                // Only the downloaded bytes are saved, not the unused rest of the
                                // buffer.
                                ScreenManager.getInstance().getAndroidEventListener().saveDownloadedFile(Arrays.copyOf(ContentInBytes, downloadAmount), imageUrl, new DownloadListener()
                                {
                                    @Override
                                    public void downloadEndedSuccess()
                                    {
                                        /* nothing to do */
                                    }

                                    @Override
                                    public void downloadEndedFalse()
                                    {
                                        /* nothing to do */
                                    }
                                });
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // Errors while decoding or preparing the pixmaps land here. Errors inside the
                    // posted runnable do not, since it runs later on the render thread.
                    EventBus.getDefault().post(new EventException(e));
                    downloadIconListener.downloadEndedFalse();
                }
            }

            // Returns how many bytes were read into byteArray, or 0 after a failure, which is
            // posted and reported to the listener. The stream is closed on every path.
            private int downloadByteArray(byte[] byteArray, String imageUrl)
            {
                URL url;
                int readLength;
                InputStream bufIn = null;

                try
                {
                    url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(true);
                    connection.connect();

                    bufIn = connection.getInputStream();

                    int bufferLength = byteArray.length;

                    int offsetInTable = 0; // starting position in table
                    int amountBytesRead; //amount of bytes read

                    readLength = 0;
                    // Reading stops at the end of the stream or once the buffer is full.
                    while (offsetInTable < bufferLength && (amountBytesRead = bufIn.read(byteArray, offsetInTable, bufferLength - offsetInTable)) != -1)
                    {
                        // offsetInTable follows readLength, so each read continues after the
                        // previous one and asks only for the space left.
                        readLength += amountBytesRead;
                        offsetInTable = readLength;
                    }
                    return readLength;

                }
                catch (Exception e)
                {
                    EventBus.getDefault().post(new EventException(e));
                    downloadIconListener.downloadEndedFalse();
                }
                finally
                {
                    StreamUtils.closeQuietly(bufIn);
                }
                return 0;
            }
        }).start();
    }

    /**
     * Wraps the whole texture loaded by the internal manager in a drawable.
     */
    public TextureRegionDrawable getTextureDrawable(String path)
    {
        TextureRegion region = new TextureRegion(getTexture(path));
        return new TextureRegionDrawable(region);
    }

    /**
     * Returns null whenever getTextureExternal does, for example when the file is not in external
     * storage.
     */
    public TextureRegionDrawable getTextureDrawableExternal(String path)
    {
        Texture textureExternal = getTextureExternal(path);
        if(textureExternal != null)
        {
            TextureRegion region = new TextureRegion(textureExternal);
            return new TextureRegionDrawable(region);
        }
        else
        {
            return null;
        }

    }

    /**
     * Same load-on-first-use pattern as getTextureExternal, but against internal assets and
     * without an existence check.
     */
    public Texture getTexture(String file)
    {
        if (file != null)
        {
            try
            {
                if (!assetManager.isLoaded(file))
                {
                    assetManager.load(file, Texture.class);
                    assetManager.finishLoading();
                }

                assetManager.get(file, Texture.class).setFilter(
                        Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                return assetManager.get(file, Texture.class);
            }
            catch (Exception e)
            {
                EventBus.getDefault().post(new EventException(e));
                return null;
            }

        }
        else
        {
            return null;
        }
    }

    /**
     * Queues only; the caller must drive assetManager with update or finishLoading before getting
     * the texture.
     */
    public void loadTexture(String path)
    {
        if (!assetManager.isLoaded(path) && path != null)
        {
            assetManager.load(path, Texture.class);
        }
    }

    /**
     * Same load-on-first-use pattern, with the path read as an absolute file path.
     */
    public Texture getTextureAbsolute(String file)
    {
        if (file != null)
        {
            try
            {
                if (!assetManagerAbsolute.isLoaded(file))
                {
                    assetManagerAbsolute.load(file, Texture.class);
                    assetManagerAbsolute.finishLoading();
                }

                assetManagerAbsolute.get(file, Texture.class).setFilter(
                        Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                return assetManagerAbsolute.get(file, Texture.class);
            }
            catch (Exception e)
            {
                EventBus.getDefault().post(new EventException(e));
                return null;
            }

        }
        else
        {
            return null;
        }
    }

    /**
     * Same load-on-first-use pattern, with the path resolved in local storage.
     */
    public Texture getTextureLocal(String file)
    {
        if (file != null)
        {
            try
            {
                if (!assetManagerLocal.isLoaded(file))
                {
                    assetManagerLocal.load(file, Texture.class);
                    assetManagerLocal.finishLoading();
                }

                assetManagerLocal.get(file, Texture.class).setFilter(
                        Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                return assetManagerLocal.get(file, Texture.class);
            }
            catch (Exception e)
            {
                EventBus.getDefault().post(new EventException(e));
                return null;
            }

        }
        else
        {
            return null;
        }
    }

    /**
     * Queues only; assetManagerLocal must be updated or finished before getTextureLocal returns
     * without blocking.
     */
    public void loadLocalTexture(String path)
    {
        if (!assetManagerLocal.isLoaded(path))
        {
            assetManagerLocal.load(path, Texture.class);
        }
    }

    /**
     * AssetManager counts references per path, so one unload may leave the texture loaded. A
     * second unload drops one more reference, and no more than two are dropped per call.
     */
    public void unloadLocal(String file)
    {
        if (assetManagerLocal != null && file != null && assetManagerLocal.isLoaded(file))
        {
            assetManagerLocal.unload(file);
            if (assetManagerLocal.isLoaded(file))
            {
                assetManagerLocal.unload(file);
            }
        }
    }

    /**
     * Same double unload as unloadLocal, applied to the internal manager.
     */
    public void unload(String file)
    {
        if (assetManager != null && file != null && assetManager.isLoaded(file))
        {
            assetManager.unload(file);
            if (assetManager.isLoaded(file))
            {
                assetManager.unload(file);
            }
        }
    }

    /**
     * Same double unload as unloadLocal, applied to the external manager.
     */
    public void unloadExternal(String file)
    {
        if (assetManagerExternal != null && file != null && assetManagerExternal.isLoaded(file))
        {
            assetManagerExternal.unload(file);
            if (assetManagerExternal.isLoaded(file))
            {
                assetManagerExternal.unload(file);
            }
        }
    }

    /**
     * Replaces the TweenManager shared by all instances; the next Assets constructor replaces it
     * again.
     */
    public static void setTweenManager(TweenManager newTweenManager)
    {
        tweenManager = newTweenManager;
    }

    public void unloadScreen(ScreenLocation loc)
    {
    }

    public List<LinkedAd> getLinkedAds()
    {
        return linkedAds;
    }

    public void setLinkedAds(List<LinkedAd> linkedAds)
    {
        this.linkedAds = linkedAds;
    }
}
