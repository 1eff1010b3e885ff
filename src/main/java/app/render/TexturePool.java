/*
 * Keeps a shared list of FrameTexture slots and a count of those not in use, so producers can take
 * a free texture and give it back. The constructor adds 20 slots whose GL objects are not yet
 * created. acquire hands out the first free slot; when fewer than 5 are free it posts message 7 to
 * the GlExecutor's handler and blocks until expandPool has added textures and notified.
 * getUpdatedTextures and findTexture let a consumer find slots with pending frames or the slot
 * behind a SurfaceTexture.
 */
package app.render;

import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TexturePool {
    /**
     * Number of slots not marked in use; acquire decrements it, recycle and expandPool increment
     * it, and releaseAll zeroes it.
     */
    public final AtomicInteger availableCount;
    public final Object lock;
    public List<FrameTexture> pool;

    public TexturePool() {
        this.lock = new Object();
        this.pool = null;
        this.availableCount = new AtomicInteger(0);
        this.pool = new ArrayList();
        for (int i = 0; i < 20; i++) {
            this.pool.add(new FrameTexture());
        }
        this.availableCount.set(20);
    }

    public static TexturePool getInstance() {
        return INSTANCE;
    }

    public static TexturePool INSTANCE = new TexturePool();

    public synchronized List<FrameTexture> getUpdatedTextures() {
        List<FrameTexture> textures;
        textures = new ArrayList<FrameTexture>();

        for(int index =0;index < this.pool.size(); index++) {
            FrameTexture texture = this.pool.get(index);
            if (texture.hasNewFrame()) {
                textures.add(texture);
            }
        }
        return textures;
    }


    /**
     * wait releases this pool's monitor so recycle and expandPool can run, and the loop rechecks
     * after every wakeup. Example: with 4 free, message 7 is sent and the caller waits; an
     * expandPool that adds 5 gives 9, and taking one leaves 8.
     */
    public synchronized FrameTexture acquire() {
        FrameTexture texture = null;
        // 确保池中有足够的空闲纹理
        if (availableCount.get() < 5) {
            GlExecutor.getInstance().getMessageHandler().sendEmptyMessage(7);

            while (availableCount.get() < 5) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        for(int index = 0;index < this.pool.size(); index++) {
            texture = this.pool.get(index);
            if (!texture.isInUse()) {
                texture.setInUse(true);
                availableCount.decrementAndGet();
                return texture;
            }
        }
        // Reached only if no slot is free despite the count.
        return null;
    }

    public void releaseAll(){
        FrameTexture texture = null;
        for( int index =0; index < this.pool.size(); index++) {
            texture = this.pool.get(index);
            texture.release();
        }
        this.pool.clear();
        // Afterwards the pool is empty with count 0, so the next acquire posts message 7 and waits
        // for expandPool.
        availableCount.set(0);
    }

    public synchronized FrameTexture findTexture(SurfaceTexture surfaceTexture){
        FrameTexture texture = null;
        for(int index = 0 ; index < this.pool.size() ; index ++){
            texture = this.pool.get(index);
            // Calls equals on the argument, so surfaceTexture must not be null.
            if(surfaceTexture.equals(texture.getSurfaceTexture())){
                return  texture;
            }
        }
        return null;
    }

    public synchronized void recycle(FrameTexture texture) {
        // Counting only slots still in use keeps a repeated recycle from inflating availableCount.
        if (texture != null && texture.isInUse()) {
            availableCount.incrementAndGet();
            texture.setInUse(false);
        }
    }

    public synchronized void expandPool(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener){
        // Adds 5 initialised textures only when at most 5 are free, but notifies both monitors
        // either way so waiters in acquire recheck.
        if (availableCount.get() <= 5) {
            for (int i = 0; i < 5; i++) {
                FrameTexture texture = new FrameTexture();
                texture.init(onFrameAvailableListener);
                pool.add(texture);
                availableCount.incrementAndGet();
            }
        }

        notifyAll();
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setFrameListenerAll(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener){
        FrameTexture texture = null;

        for(int index = 0; index < this.pool.size(); index ++) {
            texture = this.pool.get(index);
            texture.setFrameListener(onFrameAvailableListener);
        }
    }

}
