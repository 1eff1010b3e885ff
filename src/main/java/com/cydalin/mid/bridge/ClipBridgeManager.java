/*
 * Keeps the link between the editor's Java-side model (clips, transitions, tracks, canvas) and
 * bridge objects that wrap native clip handles. Clip and transition bridges are keyed by mid and
 * track bridges by level. Add operations create a bridge, copy properties through reflective
 * read/write accessor pairs from PropertyHelper, and for clips attach the native clip to the
 * project root through DataSourceBridge. Update operations copy only the property names they are
 * given, from model to bridge. The native root and DataSourceBridge are built lazily on the first
 * getDataSourceBridge call, using the size recorded by init, and reset frees them and empties
 * every map.
 */
package com.cydalin.mid.bridge;

import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.cydalin.jni.NativeClipComposite;
import com.cydalin.jni.NativeClipFactory;
import com.cydalin.jni.NativeEffectClip;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.jni.NativeTextClip;
import com.cydalin.jni.NativeTransition;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.PropertyHelper;

import app.core.AppContext;
import app.util2.FileUtils;
import app.logging2.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClipBridgeManager {

  public static final String TAG = "ClipBridgeManager";

  /**
   * Supplies the getter/setter pairs that copy values between a model class and a bridge class,
   * looked up by property name or as whole maps.
   */
  public final PropertyHelper mPropertyHelper;

  /**
   * Keyed by clip mid.
   */
  public final SparseArrayCompat<ClipBridge> mClipBridgeMap;
  /**
   * Transition bridges keyed by transition mid; each native transition is bound to the native
   * clips of its left and right neighbours, so both neighbours must be present in mClipBridgeMap.
   */
  public final SparseArrayCompat<ClipTransitionBridge> mClipTransitionBridgeMap;
  /**
   * Track bridges keyed by track level rather than mid, created on first use by bridgeTrack.
   */
  public final SparseArrayCompat<TrackBridge> mTrackBridgeMap;
  /**
   * Project width and height handed to NativeClipFactory.createProject when the root is first
   * built; zero until init runs.
   */
  public int originalWidth;
  public int originalHeight;
  public DataSourceBridge mDataSourceBridge;
  public EditorCanvasBridge mCanvasBridge;
  /**
   * Native project composite; null until getDataSourceBridge first builds it, it stays null if
   * creation fails, and reset releases it and sets it back to null.
   */
  public NativeClipComposite root;

  public ClipBridgeManager(PropertyHelper propertyHelper) {
    mPropertyHelper = propertyHelper;
    mClipBridgeMap = new SparseArrayCompat<>();
    mClipTransitionBridgeMap = new SparseArrayCompat<>();
    mTrackBridgeMap = new SparseArrayCompat<>();
  }

  /**
   * Only records the size; the native project is not created here but on the first
   * getDataSourceBridge call, so init must run before that call for this size to be used.
   */
  public void init(int originalWidth, int originalHeight) {
    this.originalWidth = originalWidth;
    this.originalHeight = originalHeight;
    initPropertyWriters();
  }

  private void initPropertyWriters() {
  }


  /**
   * Collects the keys first and removes them after the loop, because removing entries from the
   * SparseArrayCompat while walking it by index would shift later entries and skip some. Each
   * canvas-level bridge is detached from the root and released. The getDataSourceBridge call may
   * build the project if it does not exist yet.
   */
  public void removeCanvasClipBridgeAll() {
    int size = mClipBridgeMap.size();
    List<Integer> idList = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      Integer key = mClipBridgeMap.keyAt(i);
      ClipBridge bridge = mClipBridgeMap.get(key);
      if (bridge == null) {
        continue;
      }

      if (bridge.mClip.getLevel() == Track.LEVEL_FOR_CANVAS) {
        getDataSourceBridge().removeClipBridge(bridge);
        idList.add(key);
      }
    }
    for (int id : idList) {
      mClipBridgeMap.remove(id);
    }
  }

  /**
   * Only refreshes an already registered bridge from the clip and never creates one; it returns
   * null when the mid is unknown, and creation goes through bridgeAddClipOperation.
   */
  public synchronized ClipBridge bridge(Clip clip) {
    ClipBridge bridge = mClipBridgeMap.get(clip.getMid());
    if (bridge == null) {
      return null;
    }

    bridge.bridge(clip);
    return bridge;
  }

  /**
   * Reuses the bridge for the track's level or registers a new one. A new bridge receives the
   * mDataSourceBridge field directly, not getDataSourceBridge, so it gets null if the project has
   * not been built yet.
   */
  private TrackBridge bridgeTrack(Track track) {
    if (track == null) {
      return null;
    }
    TrackBridge bridge = mTrackBridgeMap.get(track.getLevel());
    if (bridge == null) {
      bridge = new TrackBridge(mDataSourceBridge, track.getLevel());
      mTrackBridgeMap.put(track.getLevel(), bridge);
    }

    bridge.bridge(track);
    return bridge;
  }

  /**
   * Rebinds the native transition only when either neighbour id changed; the rebind is skipped if
   * either neighbour clip has no bridge.
   */
  private ClipTransitionBridge bridgeClipTransition(ClipTransition transition) {
    ClipTransitionBridge bridge = mClipTransitionBridgeMap.get(transition.getMid());
    if (bridge == null) {
      return null;
    }

    // check clip id

    ClipBridge leftBridge = mClipBridgeMap.get(transition.getLeftClipId());
    ClipBridge rightBridge = mClipBridgeMap.get(transition.getRightClipId());
    // The ids on the bridge come from the transition copy it stored last, so they must be compared
    // before the bridge(transition) call below replaces that copy. Example: the bridge holds left
    // 3 and right 5, and the transition now says left 3 and right 7; the native transition is
    // rebound to clips 3 and 7 only if both have bridges.
    if ((bridge.getLeftClipId() != transition.getLeftClipId()
        || bridge.getRightClipId() != transition.getRightClipId())
        && leftBridge != null && rightBridge != null) {
      bridge.getNativeTransition()
          .bindClipRef(leftBridge.getNativeClip().getNativeRef(),
              rightBridge.getNativeClip().getNativeRef());
    }

    bridge.bridge(transition);
    return bridge;
  }

  /**
   * Creates the canvas bridge on first use, then copies each named property from the canvas to it.
   * A missing accessor or a failed invocation is logged and skipped, so the remaining names are
   * still applied and nothing is thrown.
   */
  public synchronized EditorCanvasBridge bridgeCanvas(EditorCanvas editorCanvas,
      List<String> updatedPropertyNames) {
    if (mCanvasBridge == null) {
      initCanvas(editorCanvas);
    }
    mCanvasBridge.bridge(editorCanvas);
    for (String propertyName : updatedPropertyNames) {

      try {
        PropertyAccessor nleWriter =
                mPropertyHelper
                        .findPropertyWriter(editorCanvas.getClass(), mCanvasBridge.getClass(), propertyName);
        if (nleWriter != null && nleWriter.getReadMethod() != null
                && nleWriter.getWriteMethod() != null) {
          String desc =
                  "bridgeCanvas: WriteMethod:" + nleWriter.getWriteMethod().getName() + " ReadMethod " + nleWriter.getReadMethod().getName();
          // The value is read from the model canvas with the accessor's read method and passed to
          // the bridge's write method.
          nleWriter.getWriteMethod().invoke(mCanvasBridge, nleWriter.getReadMethod().invoke(editorCanvas));
        } else {
          Logger.e(TAG, "Property writer MUST be initialized firstly");
        }
      } catch (Exception e) {
        Logger.e(TAG, "Failed to write property " + propertyName + " in class " + editorCanvas.getClass().getName());
        Logger.e(TAG, "bridgeCanvas: err == " + Log.getStackTraceString(e));
      }
    }
    return mCanvasBridge;
  }

  /**
   * Returns without doing anything when the mid already has a bridge or createBridge yields none.
   * When writeback is set, model values are pushed into the new bridge and the flag is cleared
   * afterwards, so a later add of the same clip object takes the other branch. Otherwise values
   * read from the native side are copied into the clip.
   */
  public synchronized void bridgeAddClipOperation(Clip clip) {
    ClipBridge bridge = makeNewBridge(clip);
    if (bridge == null) {
      return;
    }
    if (clip.getWriteback()) {
      Map<String, PropertyAccessor> writers =
              mPropertyHelper.findPropertyAllWriter(clip.getClass(), bridge.getClass());

      // Each property has its own try, so one failing accessor is logged and the others are still
      // copied.
      for (PropertyAccessor propAccessor : writers.values()) {
        try {
          Method write = propAccessor.getWriteMethod();

          Method read = propAccessor.getReadMethod();

          write.invoke(bridge, read.invoke(clip));
        } catch (Exception e) {
          Logger.e(TAG, "bridgeAddClipOperation: err == " + Log.getStackTraceString(e));
        }
      }

      bridge.writebackNoneAnnotationFieldWhenCreated();
      clip.setWriteback(false);
    } else {
      // 通过nativeClip来更新新生成的clip
      // 1、获取所有的读写器
      // 2、用读器读取nativeClip属性的值
      // 3、用写器将值写入

      Map<String, PropertyAccessor> readers =
              mPropertyHelper.findPropertyAllReader(bridge.getClass(), clip.getClass());

      // These accessors come from findPropertyAllReader with the bridge and clip classes swapped,
      // so the read method runs on the bridge and the write method runs on the clip.
      for (PropertyAccessor propAccessor : readers.values()) {

        try {
          Method read = propAccessor.getReadMethod();

          Object value = read.invoke(bridge);
          mPropertyHelper
                  .findPropertyWriter(clip.getClass(), bridge.getClass(),
                          propAccessor.getPropertyName());

          Method write = propAccessor.getWriteMethod();

          write.invoke(clip, value);
        } catch (Exception e) {
          Logger.e(TAG, "bridgeAddClipOperation: err == " + Log.getStackTraceString(e));
        }
      }
      bridge.syncNoneAnnotationFieldWhenCreated();
    }

    // The native clip joins the root only after the property copy above, whichever direction it
    // ran in.
    getDataSourceBridge().addClipBridge(bridge);
  }


  /**
   * Gets or creates the track bridge and copies every writable property from the track. The whole
   * loop shares one try, so the first failing property is logged and the properties after it are
   * not copied.
   */
  public synchronized TrackBridge bridgeAddTrack(Track track) {
    TrackBridge bridge = bridgeTrack(track);

    try {
      Map<String, PropertyAccessor> writers =
          mPropertyHelper.findPropertyAllWriter(track.getClass(), bridge.getClass());

      mPropertyHelper.findPropertyAllWriter(track.getClass(), bridge.getClass());
      for (PropertyAccessor propAccessor : writers.values()) {
        Method write = propAccessor.getWriteMethod();

        Method read = propAccessor.getReadMethod();

        write.invoke(bridge, read.invoke(track));
      }
    } catch (Exception e) {
      Logger.e(TAG, "bridgeAddTrack: err == " + Log.getStackTraceString(e));
      Logger.e(TAG, "Failed to bridgeAddTrack in class " + bridge.getClass().getName());
    }

    return bridge;
  }


  /**
   * bridge(clip) returns null for an unknown mid, and removeClipBridge ignores null, so removing
   * an unbridged clip only attempts the map removal. Otherwise the native clip is detached from
   * the root and the bridge is released before its entry is dropped.
   */
  public synchronized void bridgeRemoveClipOperation(Clip clip) {
    // 获取 clip 对应的 clipBridge
    ClipBridge bridge = bridge(clip);
    // 移除 NativeClipComposite 中的 clipBridge
    getDataSourceBridge().removeClipBridge(bridge);
    mClipBridgeMap.remove(clip.getMid());
  }

  // 更新逻辑是以updateval为主进行更新的
  public synchronized void bridgeUpdateOperation(Clip clip,
      List<String> updatedPropertyNames) {
    // Copies each named property from the clip to its registered bridge. Unlike the canvas, track
    // and transition variants, a missing accessor or any failed invocation is rethrown as
    // IllegalStateException, which stops processing of the remaining names.
    ClipBridge bridge = bridge(clip);
    if (bridge == null) {
      return;
    }
    for (String propertyName : updatedPropertyNames) {
      // For media clips on the canvas level, the names mCenter, mScale and mAngle are skipped and
      // are never forwarded to the bridge.
      if (clip instanceof MediaClip && clip.getLevel() == Track.LEVEL_FOR_CANVAS
          && (propertyName.equals("mCenter") || propertyName.equals("mScale")
          || propertyName.equals("mAngle"))) {
        continue;
      }

      try {

        PropertyAccessor nleWriter =
            mPropertyHelper.findPropertyWriter(clip.getClass(), bridge.getClass(), propertyName);
        if (nleWriter != null && nleWriter.getReadMethod() != null
            && nleWriter.getWriteMethod() != null) {
          PropertyAccessor nleReader =
                  mPropertyHelper.findPropertyReader(clip.getClass(), bridge.getClass(), propertyName);
          // The bridge value is read before and after the write only for the debug log; the reader
          // comes from a separate findPropertyReader lookup using the same class pair.
          Object oldValue = nleReader.getReadMethod().invoke(bridge);
          Logger.d(TAG,"updateName == " + nleWriter.getPropertyName()+", nleOldValue == "
          +oldValue+", updateValue == "+nleWriter.getReadMethod().invoke(clip));
          nleWriter.getWriteMethod().invoke(bridge, nleWriter.getReadMethod().invoke(clip));
          Object newValue = nleReader.getReadMethod().invoke(bridge);
          Logger.d(TAG,"updateName == " + nleWriter.getPropertyName()+", suc ,nelNewValue == "+newValue);

        } else {
          throw new IllegalStateException("Property writer MUST be initialized firstly");
        }
      } catch (Exception e) {
        Logger.e(TAG, "bridgeUpdateOperation: err == " + Log.getStackTraceString(e));
        throw new IllegalStateException("Failed to write property " + propertyName
            + " in class " + bridge.getClass().getName());
      }
    }
  }

  /**
   * bridgeClipTransition first refreshes the bridge and rebinds its neighbours if they changed; it
   * returns null for an unknown mid. The named properties are then copied, and failures are logged
   * per property without throwing.
   */
  public synchronized void bridgeUpdateTransitionOperation(ClipTransition transition,
      List<String> updatedPropertyNames) {
    ClipTransitionBridge bridge = null;

    bridge = bridgeClipTransition(transition);

    if (bridge == null) {
      return;
    }

    for (String propertyName : updatedPropertyNames) {
      try {
      PropertyAccessor writer =
          mPropertyHelper.findPropertyWriter(transition.getClass(), bridge.getClass(), propertyName);

        if (writer != null && writer.getReadMethod() != null
                && writer.getWriteMethod() != null) {
          PropertyAccessor nleReader =
                  mPropertyHelper.findPropertyReader(transition.getClass(), bridge.getClass(), propertyName);
          Object oldValue = nleReader.getReadMethod().invoke(bridge);
          Logger.d(TAG,"updateName == " + propertyName+", nleOldValue == "
                  +oldValue+", updateValue == "+writer.getReadMethod().invoke(transition));
          writer.getWriteMethod().invoke(bridge, writer.getReadMethod().invoke(transition));
          Object newValue = nleReader.getReadMethod().invoke(bridge);
          Logger.d(TAG,"updateName == " + writer.getPropertyName()+", suc ,nelNewValue == "+newValue);

        } else {
          throw new IllegalStateException("Property writer MUST be initialized firstly");
        }
      } catch (Exception e) {
        Logger.e(TAG, "bridgeUpdateTransitionOperation: err == " + Log.getStackTraceString(e));
        Logger.e(TAG, "Failed to write property " + propertyName + " in class " + bridge.getClass().getName());
      }
    }
  }

  /**
   * The rebind check in bridgeClipTransition runs before the native transition is detached from
   * both neighbours and the map entry is dropped.
   */
  public synchronized void bridgeRemoveTransition(ClipTransition transition) {
    ClipTransitionBridge bridge = bridgeClipTransition(transition);

    if (bridge == null) {
      return;
    }
    bridge.remove();
    mClipTransitionBridgeMap.remove(transition.getMid());
  }

  /**
   * Replaces any existing bridge for this mid; makeNewClipTransitionBridge detaches the old native
   * transition first. Every writable property is then copied from the model. Nothing is added to
   * DataSourceBridge, because the native transition is linked only through bindClipRef.
   */
  public synchronized void bridgeAddedTransition(ClipTransition transition) {
    ClipTransitionBridge bridge;

    bridge = makeNewClipTransitionBridge(transition);

    if (bridge == null) {
      return;
    }

    Map<String, PropertyAccessor> writers =
            mPropertyHelper.findPropertyAllWriter(transition.getClass(), bridge.getClass());

    for (PropertyAccessor writer : writers.values()) {
      try {
        PropertyAccessor nleReader =
                mPropertyHelper.findPropertyReader(transition.getClass(), bridge.getClass(), writer.getPropertyName());
        Object oldValue = nleReader.getReadMethod().invoke(bridge);
        Logger.d(TAG,"updateName == " + writer.getPropertyName()+", nleOldValue == "
                +oldValue+", updateValue == "+writer.getReadMethod().invoke(transition));
        writer.getWriteMethod().invoke(bridge, writer.getReadMethod().invoke(transition));
        Object newValue = nleReader.getReadMethod().invoke(bridge);
        Logger.d(TAG,"updateName == " + writer.getPropertyName()+", suc ,nelNewValue == "+newValue);
      }catch (Exception e){
        Logger.e(TAG, "bridgeAddedTransition: err == " + Log.getStackTraceString(e));
      }
    }
    bridge.syncNoneAnnotationFieldWhenCreated();
  }

  /**
   * A mid that is already mapped yields null, so a repeated add is ignored rather than replacing
   * the bridge. A null from createBridge (unknown type or missing file) leaves the map unchanged.
   */
  private ClipBridge makeNewBridge(Clip clip) {
    ClipBridge bridge = mClipBridgeMap.get(clip.getMid());
    if (bridge != null) {
      return null;
    }

    bridge = createBridge(clip);
    if (bridge != null) {
      mClipBridgeMap.put(clip.getMid(), bridge);
    }
    return bridge;
  }

  /**
   * Unlike clips, an existing transition bridge is detached and then overwritten. If the new one
   * cannot be created because a neighbour is missing, the old entry stays in the map even though
   * its native transition was detached.
   */
  private ClipTransitionBridge makeNewClipTransitionBridge(ClipTransition transition) {
    ClipTransitionBridge bridge = mClipTransitionBridgeMap.get(transition.getMid());
    if (bridge != null) {
      bridge.remove();
    }

    bridge = createClipTransitionBridge(transition);

    if (bridge == null) {
      return null;
    }
    mClipTransitionBridgeMap.put(transition.getMid(), bridge);
    return bridge;
  }

  /**
   * The root is attached now only if it already exists; otherwise initNewProject attaches it when
   * the project is first built.
   */
  public synchronized void initCanvas(EditorCanvas editorCanvas) {
    mCanvasBridge = new EditorCanvasBridge();
    mCanvasBridge.bridge(editorCanvas);
    mCanvasBridge.init();

    if (root != null) {
      mCanvasBridge.setRoot(root);
    }
  }

  public synchronized ClipBridge getClipBridge(int mid) {
    return mClipBridgeMap.get(mid);
  }

  public synchronized ClipTransitionBridge getClipTransition(int mid) {
    return mClipTransitionBridgeMap.get(mid);
  }

  /**
   * Clip bridges are released and the root emptied only when a data source exists; the root handle
   * is freed separately. After all maps and the canvas bridge are cleared, the next
   * getDataSourceBridge call builds a new project.
   */
  public synchronized void reset() {
    if (mDataSourceBridge != null) {
      for (int i = 0; i < mClipBridgeMap.size(); i++) {
        mClipBridgeMap.valueAt(i).release();
      }
      mDataSourceBridge.clear(null);
    }
    if (root != null) {
      NativeClipFactory.releaseClip(root.getNativeRef());
      root = null;
    }
    mDataSourceBridge = null;
    mClipBridgeMap.clear();
    mClipTransitionBridgeMap.clear();
    mTrackBridgeMap.clear();
    mCanvasBridge = null;
  }

  /**
   * Sticker, audio, image, PIP, water and video clips get media bridges, effect and filter clips
   * get effect bridges, and text clips get text bridges. Any other type, or a media clip whose
   * file is missing, gives null.
   */
  private synchronized ClipBridge createBridge(Clip clip) {
    ClipBridge bridge = null;
    switch (clip.getType()) {
      case ClipType.TYPE_CLIP_VIDEO:
      case ClipType.TYPE_CLIP_STICKER:
      case ClipType.TYPE_CLIP_AUDIO:
      case ClipType.TYPE_CLIP_IMAGE:
      case ClipType.TYPE_CLIP_PIP:
      case ClipType.TYPE_CLIP_WATER:
        bridge = createMediaBridge(clip);
        break;
      case ClipType.TYPE_CLIP_EFFECT:
      case ClipType.TYPE_CLIP_FILTER:
        bridge = createEffectBridge(clip);
        break;
      case ClipType.TYPE_CLIP_TEXT:
        bridge = createTextBridge(clip);
        break;
      default:
        break;
    }

    if (bridge == null) {
      return null;
    }

    setBasePropertyInfo(bridge, clip);
    return bridge;
  }

  /**
   * Values flow both ways. The native frame rate is saved as the clip's origin rate before the
   * clip's own rate overwrites it. When the native side reports a content range, that range
   * replaces the clip's, and its end becomes the clip's origin content end.
   */
  public static void setBasePropertyInfo(ClipBridge bridge, Clip clip) {
    bridge.setLevel(clip.getLevel());
    clip.setOriginFrameRate(bridge.getFrameRate());
    bridge.setFrameRate(clip.getFrameRate());
    bridge.setTrimRange(clip.getTrimRange());
    TimeRange oldContentRange = bridge.getContentRange();
    if (oldContentRange != null) {
      clip.setOriginContentEnd(oldContentRange.getEnd());
      clip.setContentRange(oldContentRange);
    }

    // Sticker, text and PIP clips skip this step, so stickers and PIP clips keep the fixed scales
    // set in createMediaBridge, which runs before this method.
    if (clip.getType() != ClipType.TYPE_CLIP_STICKER
        && clip.getType() != ClipType.TYPE_CLIP_TEXT
        && clip.getType() != ClipType.TYPE_CLIP_PIP) {
      bridge.setTransformScale(clip.getTransformScale());
    }

    // A position of zero or less leaves the bridge position untouched; a positive value is
    // narrowed to int by the cast.
    if (clip.getPosition() > 0) {
      bridge.setPosition((int) clip.getPosition());
    }
  }

  /**
   * If createProject returned null, this returns null and the next call tries to create the
   * project again; getNativeRoot checks for null, while other callers dereference the result
   * directly.
   */
  public synchronized DataSourceBridge getDataSourceBridge() {
    if (mDataSourceBridge == null) {
      initNewProject(originalWidth, originalHeight);
    }
    return mDataSourceBridge;
  }

  /**
   * The frame rate comes from the app context, not from any clip; a canvas bridge that was built
   * earlier gets the new root here.
   */
  private void initNewProject(int oriWidth, int oriHeight) {
    root = NativeClipFactory.createProject(oriWidth, oriHeight,
        AppContext.getInstance().getFrameRate());
    if (root == null) {
      return;
    }

    mDataSourceBridge = new DataSourceBridge(root);
    if (mCanvasBridge != null) {
      mCanvasBridge.setRoot(root);
    }
  }


  /**
   * 创建媒体类 clip 的桥接对象，并把原生端读到的媒体信息写回 clip
   */
  private synchronized MediaClipBridge createMediaBridge(Clip clip) {
    // A clip whose path does not exist gets no bridge. The clip is cast to IMediaClip below, so
    // every type routed here by createBridge must implement it.
    if (!FileUtils.exists(clip.getPath())) {
      return null;
    }

    NativeMediaClip nativeClip =
        NativeClipFactory.createNativeMediaClip(clip.getPath());
    MediaClipBridge bridge = new MediaClipBridge(this, nativeClip, clip.getMid());
    bridge.bridge(clip);
    bridge.setPath(clip.getPath());


    ((IMediaClip) clip).setSupportAudio(bridge.getAudioEnable());
    // Support for audio is first copied back from the native clip; only file types 1 and 2 then
    // take the model's audio-enable flag.
    if (bridge.getFileType() == 1
        || bridge.getFileType() == 2) {
      bridge.setAudioEnable(((IMediaClip) clip).getAudioEnable());
    }
    bridge.getNativeClip().setSpeed(((IMediaClip) clip).getSpeed());

    bridge.setMute(((IMediaClip) clip).isMute());

    // For file types 1 and 3, the video size and bit rate read from the native clip are written
    // back into the model clip.
    if (bridge.getFileType() == 1
        || bridge.getFileType() == 3) {
      ((IMediaClip) clip).setVideoSize(bridge.getVideoSize());
      ((IMediaClip) clip).setVideoBitRate(bridge.getVideoBitRate());
    }

    // Stickers start at 0.45 and PIP clips at 0.5 on both axes.
    if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
      bridge.setTransformScale(new SizeF(0.45f, 0.45f));
    } else if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
      bridge.setTransformScale(new SizeF(0.5, 0.5));
    }

    bridge.setTransformCenter(clip.getTransformCenter());
    bridge.setAnimation(clip.getAnimation());
    bridge.setBlendMode(clip.getBlendMode());
    bridge.setAlpha(clip.getAlpha());

    return bridge;
  }

  /**
   * Font size 100 and line space -30 are set on the native clip before the bridge is built, and
   * only non-template clips take the clip's font name. The clip must be a TextClip, and a null
   * text leaves the native text as it is.
   */
  private TextClipBridge createTextBridge(Clip clip) {
    NativeTextClip nativeClip =
        NativeClipFactory.createNativeTextClip(clip.getPath(), clip.isTemplate());
    nativeClip.setFontSize(100);
    if (!clip.isTemplate()) {
      nativeClip.setFontName(((TextClip) clip).getFontName());
    }
    nativeClip.setLineSpace(-30);

    TextClipBridge bridge = new TextClipBridge(this, nativeClip, clip.getMid());
    bridge.bridge(clip);
    String str = ((TextClip) clip).getText();
    if (str != null) {
      bridge.setText(str);
    }
    return bridge;
  }

  /**
   * No file-existence check is made here, unlike the media path; the native effect is created
   * straight from the clip path.
   */
  private EffectClipBridge createEffectBridge(Clip clip) {
    NativeEffectClip nativeClip =
        NativeClipFactory.createNativeEffectClip(clip.getPath());
    EffectClipBridge bridge = new EffectClipBridge(this, nativeClip, clip.getMid());
    bridge.bridge(clip);
    return bridge;
  }

  /**
   * Returns null unless both neighbour clips are already bridged. The native transition is bound
   * to their native refs before the bridge copies the model.
   */
  private ClipTransitionBridge createClipTransitionBridge(ClipTransition transition) {
    ClipBridge leftBridge = mClipBridgeMap.get(transition.getLeftClipId());
    ClipBridge rightBridge = mClipBridgeMap.get(transition.getRightClipId());
    if (leftBridge == null) {
      return null;
    }
    if (rightBridge == null) {
      return null;
    }

    NativeTransition nativeTransition = NativeClipFactory.createNativeTransition();
    nativeTransition.bindClipRef(leftBridge.getNativeClip().getNativeRef(),
        rightBridge.getNativeClip().getNativeRef());
    ClipTransitionBridge transitionBridge =
        new ClipTransitionBridge(nativeTransition, transition.getMid());
    transitionBridge.bridge(transition);
    return transitionBridge;
  }

  /**
   * Returns null only for a null track. The value read back from the bridge after each write is
   * logged, and failures are logged per property without throwing.
   */
  public synchronized TrackBridge bridgeUpdateTrack(Track track, List<String> updatedPropertyNames) {
    TrackBridge bridge = bridgeTrack(track);
    if (bridge == null) {
      return null;
    }
    for (String propertyName : updatedPropertyNames) {
      try {
        PropertyAccessor nleWriter =
                mPropertyHelper
                        .findPropertyWriter(track.getClass(), bridge.getClass(), propertyName);
        if (nleWriter != null && nleWriter.getReadMethod() != null
                && nleWriter.getWriteMethod() != null) {
          Object value = nleWriter.getReadMethod().invoke(track);
          nleWriter.getWriteMethod().invoke(bridge, value);
          PropertyAccessor nleReader =
                  mPropertyHelper
                          .findPropertyReader(track.getClass(), bridge.getClass(), propertyName);
          Object className = nleReader.getReadMethod().invoke(bridge);
          Logger.d(TAG,"updateTrack nle enable == "+className);

        } else {
          throw new IllegalStateException("Property writer MUST be initialized firstly");
        }
      } catch (Exception e) {
        Logger.e(TAG, "bridgeUpdateTrack: err == " + Log.getStackTraceString(e));
        Logger.e(TAG, "Failed to write property " + propertyName + " in class " + bridge.getClass().getName());
      }
    }
    return bridge;
  }

  /**
   * May build the project as a side effect; returns -1 when the project cannot be created,
   * otherwise the native handle of the root composite.
   */
  public synchronized long getNativeRoot() {
    DataSourceBridge bridge = getDataSourceBridge();
    if (bridge == null) {
      return -1;
    }

    return bridge.getRoot().getNativeRef();
  }

  /**
   * Forwards to the root composite's update, creating the project first if needed.
   */
  public synchronized void update() {
    getDataSourceBridge().update();
  }
}
