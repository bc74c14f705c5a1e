/*
 * Plays a GIF by turning time values pushed into timeSubject into decoded frames. load resets
 * state, creates a decoder and subscribes. The first time value reads the header and counts frames
 * on an io thread. Each later time is wrapped by the total duration and scaled to a frame index,
 * and only a change of index decodes and publishes a frame. The first publication after load is a
 * blank bitmap of the image size (INITIALIZE), so observers can allocate before UPDATE frames
 * carrying pixel arrays arrive. observeFrames delivers on the main thread, and dispose ends the
 * time subscription.
 */
package app.gif;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;

public class GifController {
    public GifDecoder decoder;

    public PublishSubject<Long> timeSubject = PublishSubject.create();
    public PublishSubject<GifFrame> frameSubject = PublishSubject.create();
    /**
     * Subscription to timeSubject made by startPlayback; dispose releases it.
     */
    public Disposable disposable;

    public FrameInfo frameInfo;
    public boolean started = false;
    /**
     * -1 means nothing has been published since load, which triggers the INITIALIZE frame.
     */
    public int lastFrameIndex = -1;

    public Flowable<GifFrame> observeFrames() {
        return frameSubject
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    public final void startPlayback() {
        disposable = timeSubject
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        // Header reading and frame counting happen lazily on the first time value,
                        // on an io thread, rather than in load.
                        if (!started) {
                            started = true;
                            decoder.readHeader();
                            frameInfo = countFrames(decoder);
                        }

                        return aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) {
                        if (frameInfo == null) {
                            return;
                        }

                        // Wraps time into one loop; for example, a duration of 1000 and a time of
                        // 2500 give 500.
                        long timeMod = time == 0 ? time : (time % frameInfo.getDuration());

                        // Spreads indices evenly over the duration rather than following each
                        // frame's own delay; for example, getFrameCount() of 9, timeMod 500 and
                        // duration 1000 give index 4.
                        int frameindex = (int) (frameInfo.getFrameCount() * (float) timeMod / frameInfo.getDuration());

                        // Repeated times that fall inside the same frame decode nothing.
                        if (frameindex != lastFrameIndex) {
                            if (lastFrameIndex == -1) {
                                Bitmap bitmap = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
                                frameSubject.onNext(GifFrame.fromBitmap(bitmap));
                            }

                            try {
                                // getFrame reopens the file and decodes from the first frame up to
                                // this index on every call.
                                int[] pixels = decoder.getFrame(frameindex);
                                frameSubject.onNext(GifFrame.fromPixels(pixels));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            lastFrameIndex = frameindex;
                        }
                    }
                });
    }

    public void load(File file) {
        started = false;
        lastFrameIndex = -1;

        decoder = new GifDecoder(file);
        startPlayback();
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Walks every frame once through nextFrame and sums the delays. getFrame reopens the stream
     * later, so the position this leaves the decoder in does not affect playback.
     */
    public final FrameInfo countFrames(GifDecoder decoder) {
        int frameCount = 0;
        long duration = 0;

        while (decoder.hasMoreFrames() && !decoder.isComplete()) {
            decoder.nextFrame();
            frameCount++;
            duration += decoder.getDelay();
        }

        // For example, three image frames take four calls, because the fourth reads the trailer
        // and returns null.
        return new FrameInfo(frameCount - 1, duration); // the last call yields no new frame
    }
}
