/*
 * Entry point for diffing two object graphs. init creates the property accessor cache and pushes a
 * list, a primitive, a property-bean and an object comparator onto the dispatcher's provider.
 * compare then wraps the two roots in a ComparableObjects with a RootAccessor and hands them to
 * the dispatcher, which returns the root DiffNode. Until init runs, mAccessorCache is null and
 * none of those four comparators has been pushed by this class.
 */
package com.cydalin.mid.diff;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.EffectCover;
import com.cydalin.mid.base.IClip;
import com.cydalin.mid.base.IClipAnimation;
import com.cydalin.mid.base.IClipTransition;
import com.cydalin.mid.base.IComplexClipManager;
import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.IDataSource;
import com.cydalin.mid.base.IDataSourceSerializable;
import com.cydalin.mid.base.IEditorCanvas;
import com.cydalin.mid.base.IEffectClip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.ITrack;
import com.cydalin.mid.base.ITrackManager;
import com.cydalin.mid.base.IdGenerator;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.diff.accessor.PropertyAccessorCache;
import com.cydalin.mid.diff.accessor.RootAccessor;
import com.cydalin.mid.diff.comparator.ComparatorDispatcher;
import com.cydalin.mid.diff.comparator.ComparatorProvider;
import com.cydalin.mid.diff.comparator.ListComparator;
import com.cydalin.mid.diff.comparator.ObjectComparator;
import com.cydalin.mid.diff.comparator.PrimitiveComparator;
import com.cydalin.mid.diff.comparator.PropertyBeanComparator;
import com.cydalin.mid.diff.node.DiffNode;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;

import java.util.ArrayList;
import java.util.List;

public class Diff {

    public static final String TAG = "Diff";
    /**
     * Created in init and shared with the PropertyBeanComparator registered there.
     */
    public PropertyAccessorCache mAccessorCache;
    public ComparatorDispatcher mDispatcher = new ComparatorDispatcher();

    /**
     * Collects the Class objects of 31 base, effect, media and text model types into a new list on
     * each call.
     */
    private List<Class> test() {
        List<Class> list = new ArrayList<>();
        list.add(Clip.class);
        list.add(ClipLayoutParam.class);
        list.add(ClipType.class);
        list.add(EditorCanvas.class);
        list.add(EffectCover.class);
        list.add(IClip.class);
        list.add(IClipAnimation.class);
        list.add(IClipTransition.class);
        list.add(IComplexClipManager.class);
        list.add(ICopying.class);
        list.add(IDataSource.class);
        list.add(IDataSourceSerializable.class);
        list.add(IdGenerator.class);

        list.add(IEditorCanvas.class);

        list.add(IEffectClip.class);
        list.add(IMediaClip.class);

        list.add(ITextClip.class);
        list.add(ITrackManager.class);
        list.add(NonLinearEditingDataSource.class);
        list.add(OnClipDataSourceListener.class);
        list.add(PointF.class);
        list.add(Rational.class);
        list.add(RectF.class);
        list.add(Size.class);
        list.add(SizeF.class);
        list.add(TimeRange.class);
        list.add(Track.class);
        list.add(EffectClip.class);
        list.add(MediaClip.class);
        list.add(TextClip.class);
        list.add(ITrack.class);

        return list;
    }

    /**
     * Dispatches with null as the first argument and the class taken from base, else from working,
     * else null when both are null; for example, compare(null, clip) passes clip.getClass().
     * Unlike ComparableObjects.getType, this class is passed as is, without mapping wrappers to
     * primitives.
     */
    public <T> DiffNode compare(T base, T working) {
        ComparableObjects objs = new ComparableObjects(base, working, new RootAccessor());
        return mDispatcher.compare(null, objs, objs.getAccessor(),
                base != null ? base.getClass() : working != null ? working.getClass() : null);
    }

    /**
     * Returns null before init.
     */
    public PropertyAccessorCache getAccessorCache() {
        return mAccessorCache;
    }

    /**
     * Each call creates a fresh accessor cache and pushes another set of the four comparators onto
     * the same provider.
     */
    public void init(List<Class> list) {
        mAccessorCache = new PropertyAccessorCache(null);
        ComparatorProvider centre = mDispatcher.getComparatorProvider();
        // The comparators are pushed in the order list, primitive, property bean, object. The bean
        // comparator gets the cache created just above, the same one getAccessorCache returns.
        centre.push(new ListComparator());
        centre.push(new PrimitiveComparator());
        centre.push(new PropertyBeanComparator(mAccessorCache));
        centre.push(new ObjectComparator());

        test();
    }
}
