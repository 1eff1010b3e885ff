/*
 * Converts an editing data source to and from a JSON file, and a Project to and from a JSON string
 * through Gson. Loading reads the whole file into one JSONObject, rebuilds each clip by calling
 * annotated setters found reflectively on its interfaces, rebinds clips whose media file is gone
 * to a generated placeholder image, and then rebuilds tracks, transitions, canvas and reserved
 * track levels, placing the lists into private fields of the data source by reflection. Saving
 * walks the annotated getters of each clip and writes the values under the annotation's name, so
 * that one name is both the JSON key and the lookup key for the matching setter on load. The
 * annotation must expose name() and type(), where type selects Set for loading or Get for saving.
 * writeTo saves into a sibling temporary file and renames it over the target.
 */
package com.cydalin.mid.project;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.ArraySet;

import com.google.gson.Gson;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.IClip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.base.TrackType;
import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;

import app.util2.FileUtils;
import app.logging2.Logger;
import app.util2.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and a log tag, so calls share no state except the files they read and
 * write.
 */
public class ProjectSerializationUtil {
    public static final String TAG = "ProjectSerializationUtil";

    /**
     * Gson builds the whole Project graph from the string. Any exception is printed and swallowed,
     * so callers get null on failure and must check for it.
     */
    public static Project deSerializerProjectProper(String serializerProject) {
        Project project = null;
        try {
            Gson gson = new Gson();
              project = gson.fromJson(serializerProject, Project.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return project;
    }

    /**
     * Loads in non-template mode, where transitions whose mSourcePath file is missing are dropped.
     * A missing file, a malformed document or any exception that escapes deSerializerDataSource
     * all end in null.
     */
    public static NonLinearEditingDataSource readFrom(String filePath, String placeholderPath) {
        String tag = "readFrom: " + filePath;
        NonLinearEditingDataSource dataSource = null;
        try {
            dataSource = deSerializerDataSource(filePath, placeholderPath,false);
        } catch (Exception e) {
            e.printStackTrace();
            dataSource = null;
        }
        return dataSource;
    }

    /**
     * Loads in template mode, which keeps every transition whether or not its source file exists.
     * Other failures end in null, as in readFrom.
     */
    public static NonLinearEditingDataSource readTemplateDataSource(String filePath, String placeholderPath) {
        String tag = "readTemplateDataSource: " + filePath;
        NonLinearEditingDataSource dataSource = null;
        try {
            dataSource = deSerializerDataSource(filePath, placeholderPath,true);
        } catch (Exception e) {
            e.printStackTrace();
            dataSource = null;
        }
        return dataSource;
    }

    /**
     * Returns null only when the file is missing or the track field's type is not a List; a
     * JSONException propagates. The reflection and IO exceptions caught at the end are only
     * printed, so the sections after the failing one are skipped and the partly filled source is
     * still finished by computerVirtualTracks and returned.
     */
    public static NonLinearEditingDataSource deSerializerDataSource(String filePath, String placeholderPath,boolean isTemplate) throws JSONException {
        NonLinearEditingDataSource editingDataSource = new NonLinearEditingDataSource();
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.error(TAG, "readFrom filePath file Not Exists");
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // readLine drops the line breaks and nothing puts them back. JSON whitespace outside
            // strings carries no meaning, so the joined text parses the same.
            while ((tempString = reader.readLine()) != null) {
                stringBuilder.append(tempString);
            }
            Logger.debug(TAG, "readFrom " + stringBuilder.toString());
            // Malformed text throws JSONException here, and no catch below handles it, so it
            // leaves the method.
            JSONObject rootObject = new JSONObject(stringBuilder.toString());
            // optBoolean yields false when the key is absent, which is the case for files saved
            // with an empty clip list.
            editingDataSource.setRemoveWatermarkProTrail(rootObject.optBoolean("removeWatermark"));

            /*{  序列化顺序有序
                removeWatermark
                mChildren
                mVirtualTracks
                mTransitions

            } */

            JSONArray clipsArray = rootObject.optJSONArray("mChildren");
            // Maps a level to the track type that its clips imply, and is used below to override
            // the type stored on each track. When several clips share a level, the last one read
            // decides.
            Map<Integer, Integer> tracksType = new HashMap<>();
            if (clipsArray != null) {
                List<IClip> clips = new ArrayList<>(clipsArray.length());
                for (int i = 0; i < clipsArray.length(); i++) {
                    JSONObject jsonObject = clipsArray.optJSONObject(i);
                    Clip clip = deSerializerClip(DiffPropertyAccessor.class,jsonObject);
                    // Only clips whose media is gone take the branch below. Clips of other types
                    // whose file is missing are not added, not placed in tracksType and not kept
                    // in any other form.
                    boolean isFileNotExists = !FileUtils.exists(clip.getPath());
                    boolean isImage = clip.getType() == ClipType.TYPE_CLIP_IMAGE;  //占位符类型
                    boolean isVideo = clip.getType() == ClipType.TYPE_CLIP_VIDEO;
                    boolean  isPip=clip.getType() == ClipType.TYPE_CLIP_PIP;
                    //文件不存在时，类型 7、1、9 的片段改为绑定占位文件，其余片段丢弃
                    if (isFileNotExists) {
                        if (!(isImage || isVideo||isPip)) {
                            continue;
                        }
                        // The placeholder is written once, at the first missing clip, and every
                        // later missing clip points to the same file.
                        if (!FileUtils.exists(placeholderPath)) {
                            createPlaceholderFile(placeholderPath);
                        }
                        clip.setPath(placeholderPath);
                        clip.setType(ClipType.TYPE_CLIP_IMAGE);
                        // The content range is cleared because the clip now shows a still image
                        // instead of its old media.
                        clip.setContentRange(new TimeRange(0L,0L));
                    }
                    clips.add(clip);
                    // A substituted clip is now an image, so it adds no entry. For example, a text
                    // clip at level 3 records {3: TYPE_TEXT}, while an image or video clip records
                    // nothing.
                    Integer trackType = getClipTrackType(clip);
                    if (trackType != null) {
                        tracksType.put(clip.getLevel(), trackType);
                    }
                }
                // The list is injected into the private field, replacing whatever list the
                // constructor made. Accessibility is switched off again afterwards.
                Field clipsField = NonLinearEditingDataSource.class.getDeclaredField("mChildren");
                clipsField.setAccessible(true);
                clipsField.set(editingDataSource, clips);
                clipsField.setAccessible(false);
            }

            JSONArray tracksArray = rootObject.optJSONArray("mVirtualTracks");
            if (tracksArray != null && tracksArray.length() != 0) {
                Field tracksField = NonLinearEditingDataSource.class.getDeclaredField("mVirtualTracks");
                // The list is created from the field's declared type, so that type must be a
                // concrete class with a usable no-arg constructor. Otherwise an exception is
                // caught below, and tracks, transitions, canvas and reserved levels are all
                // skipped.
                Object in = tracksField.getType().newInstance();
                List<Track> tracks = (in instanceof List) ? (List<Track>) in : null;
                // A field whose type is not a List cannot hold the tracks, so the whole load
                // returns null.
                if (tracks == null) {
                    return null;
                }
                for (int i = 0; i < tracksArray.length(); i++) {
                    // getJSONObject throws JSONException for a non-object element, which ends the
                    // load.
                    JSONObject jsonObject = tracksArray.getJSONObject(i);
                    // Missing keys read as 0 through optInt.
                    int level = jsonObject.optInt("mLevel");
                    int uiLevel = jsonObject.optInt("mUiLevel");
                    int mTrackType = jsonObject.optInt("mTrackType");
                    Integer trackType = tracksType.get(level);
                    // The type implied by the clips wins over the stored one, and the JSON is
                    // patched so that track.deSerializer reads the same value. For example, a
                    // track saved as audio at level 2 that holds a text clip becomes TYPE_TEXT.
                    if (trackType != null && trackType != mTrackType) {
                        mTrackType = trackType;
                        jsonObject.put("mTrackType", mTrackType);
                    }
                    // The four-argument constructor is not public, so it is opened reflectively,
                    // and the new track is bound to the data source being built.
                    Constructor<Track> constructor = Track.class.getDeclaredConstructor(NonLinearEditingDataSource.class, int.class, int.class, int.class);
                    constructor.setAccessible(true);
                    Track track = constructor.newInstance(editingDataSource, level, uiLevel, mTrackType);
                    // The remaining track fields come from the track's own deSerializer, reading
                    // the patched object.
                    track.deSerializer(jsonObject);
                    tracks.add(track);
                }
                tracksField.setAccessible(true);
                tracksField.set(editingDataSource, tracks);
                tracksField.setAccessible(false);
            }

            JSONArray transitionsArray = rootObject.optJSONArray("mTransitions");
            if (transitionsArray != null && transitionsArray.length() != 0) {
                // Transitions keep the order of the array, and dropped entries leave no gap.
                List<ClipTransition> transitions = new LinkedList<>();
                for (int i = 0; i < transitionsArray.length(); i++) {
                    JSONObject jsonObject = transitionsArray.getJSONObject(i);
                    // Template mode skips the file check, so a template loads all of its
                    // transitions.
                    if (isTemplate) {
                        int id = jsonObject.optInt("mId");
                        Constructor<ClipTransition> constructor = ClipTransition.class.getDeclaredConstructor(int.class);
                        constructor.setAccessible(true);
                        ClipTransition transition = constructor.newInstance(id);
                        transition.deSerializer(jsonObject);
                        transitions.add(transition);
                        continue;
                    }
                    // Outside template mode, a transition is kept only when its mSourcePath names
                    // an existing file.
                    if (jsonObject!=null && FileUtils.exists(jsonObject.optString("mSourcePath"))) {
                        int id = jsonObject.optInt("mId");
                        Constructor<ClipTransition> constructor = ClipTransition.class.getDeclaredConstructor(int.class);
                        constructor.setAccessible(true);
                        ClipTransition transition = constructor.newInstance(id);
                        transition.deSerializer(jsonObject);
                        transitions.add(transition);
                    }
                }
                Field transitionsField = NonLinearEditingDataSource.class.getDeclaredField("mTransitions");
                transitionsField.setAccessible(true);
                transitionsField.set(editingDataSource, transitions);
                transitionsField.setAccessible(false);
            }
            // optJSONObject yields null when mCanvas is missing, and that null is passed on to the
            // canvas's own deSerializer.
            JSONObject canvasJs = rootObject.optJSONObject("mCanvas");
            editingDataSource.getCanvas().deSerializer(canvasJs);

            JSONArray reservedEmptyTrackLevels = rootObject.optJSONArray("reservedEmptyTrackLevels");
            if (reservedEmptyTrackLevels != null && reservedEmptyTrackLevels.length() > 0) {
                // Levels are kept in a set, so repeated levels collapse. optInt turns a
                // non-numeric entry into 0.
                Set<Integer> levels = new ArraySet<>();
                for (int i = 0; i < reservedEmptyTrackLevels.length(); i++) {
                    levels.add(reservedEmptyTrackLevels.optInt(i));
                }
                editingDataSource.setReservedEmptyTrackLevels(levels);
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // This runs after every injected field is in place, including after a caught exception, so
        // the virtual tracks match whatever data was loaded.
        editingDataSource.computerVirtualTracks();
        return editingDataSource;
    }

    /**
     * Only sticker, audio and text clips imply a track type. Every other type yields null, so it
     * never overrides a stored track type.
     */
    public static Integer getClipTrackType(Clip clip) {
        if (clip == null) {
            return null;
        }
        switch (clip.getType()) {

            case ClipType.TYPE_CLIP_STICKER:
                return TrackType.TYPE_STICKER;
            case ClipType.TYPE_CLIP_AUDIO:
                return TrackType.TYPE_AUDIO;
            case ClipType.TYPE_CLIP_TEXT:
                return TrackType.TYPE_TEXT;
            default:

                return null;
        }
    }

    /**
     * Picks the class from type, builds an instance together with its map of setters, and then
     * applies every matching JSON value through those setters. A missing type reads as 0, and
     * getClassType maps anything unlisted to MediaClip.
     */
    public static Clip deSerializerClip(Class<? extends Annotation> annotation, JSONObject jsonObject) {
        int type = jsonObject.optInt("type");
        // The id key is spelled "mid" in lowercase and reads as 0 when absent.
        Integer mId = jsonObject.optInt("mid");
        HashMap<String, Method> invokeMethod = new HashMap<>();
        Class clazz = getClassType(type);
        Clip clip = getClipAndInitClipMethod(annotation, mId, clazz, invokeMethod);
        setClipProperty(jsonObject, invokeMethod, clip);
        clip.setWriteback(true);//写回标记
        return clip;
    }

    /**
     * Clip's own setters go in first and the subclass's after them, so putAll lets a subclass
     * entry replace a Clip entry with the same name. Classes are matched by simple name and built
     * through their int constructor. Any exception is printed and yields null, and a class
     * matching none of the three names also yields null.
     */
    public static Clip getClipAndInitClipMethod(Class<? extends Annotation> annotation, Integer mId, Class clazz, HashMap<String, Method> invokeMethod) {
        Clip clip = null;
        try {
            HashMap<String, Method> clipMethods = getSetMethods(Clip.class, annotation);   //关键方法
            invokeMethod.putAll(clipMethods);
            if (MediaClip.class.getSimpleName().equals(clazz.getSimpleName())) {
                HashMap<String, Method> imageMethods = getSetMethods(MediaClip.class, annotation);//关键方法
                invokeMethod.putAll(imageMethods);
                Constructor<MediaClip> constructor = clazz.getDeclaredConstructor(int.class);
                clip = constructor.newInstance(mId);
            } else if (TextClip.class.getSimpleName().equals(clazz.getSimpleName())) {
                HashMap<String, Method> textMethods = getSetMethods(TextClip.class, annotation);//关键方法
                invokeMethod.putAll(textMethods);
                Constructor<TextClip> constructor = clazz.getDeclaredConstructor(int.class);
                clip = constructor.newInstance(mId);
            } else if (EffectClip.class.getSimpleName().equals(clazz.getSimpleName())) {
                HashMap<String, Method> musicMethods = getSetMethods(EffectClip.class, annotation);//关键方法
                invokeMethod.putAll(musicMethods);
                Constructor<EffectClip> constructor = clazz.getDeclaredConstructor(int.class);
                clip = constructor.newInstance(mId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
        return clip;
    }

    /**
     * Effect and filter types give EffectClip and text gives TextClip. Every other type, including
     * image, video, pip, audio and sticker, gives MediaClip.
     */
    public static Class getClassType(int type) {
        Class clazz;
        switch (type) {
            case ClipType.TYPE_CLIP_EFFECT:
            case ClipType.TYPE_CLIP_FILTER:
                clazz = EffectClip.class;
                break;
            case ClipType.TYPE_CLIP_TEXT:
                clazz = TextClip.class;
                break;
            default:
                clazz = MediaClip.class;
                break;
        }
        return clazz;
    }


    /**
     * True for any Collection subtype, so a Set parameter is treated like a List.
     */
    public static boolean isListClass(Class objectType) {
        return Collection.class.isAssignableFrom(objectType);
    }

    /**
     * Every interface of clipClass is scanned. Only Set accessors are kept, keyed by annotation name.
     */
    public static HashMap<String, Method> getSetMethods(Class clipClass, Class<? extends Annotation> annotation) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getInterfaces returns only the interfaces that clipClass declares directly, not those of
        // its superclass or superinterfaces. Each Set-annotated method is resolved first to
        // clipClass's own declaration and then to Clip's, and when neither exists the map
        // collected so far is returned, leaving later interface methods unprocessed.
        HashMap<String, Method> setMethod = new HashMap<>();
        Class[] clipClazz = clipClass.getInterfaces();  //取出接口
        // getInterfaces returns an empty array rather than null when there are no interfaces.
        if (clipClazz == null || clipClazz.length <= 0) {
            return setMethod;
        }
        ArrayList<Method> interfaceMethods = new ArrayList<>();
        for (Class clipInterface : clipClazz) {
            interfaceMethods.addAll(Arrays.asList(clipInterface.getDeclaredMethods()));
        }
        Method[] invokeMethods = interfaceMethods.toArray(new Method[0]);
        for (Method method : invokeMethods) {
            if (method.isAnnotationPresent(annotation)) {  //方法带有该注解时，以注解的 name 作为方法的键
                Annotation methodAnnotation = method.getAnnotation(annotation);
                //拿到类型注解Annotation的"name","type"方法
                Method methodAnnotationNameMethod = methodAnnotation.getClass().getDeclaredMethod("name");
                Method methodAnnotationTypeMethod = methodAnnotation.getClass().getDeclaredMethod("type");
                //通过调用Method拿到
                String annotationName = (String) methodAnnotationNameMethod.invoke(methodAnnotation);
                AccessorType annotationType = (AccessorType) methodAnnotationTypeMethod.invoke(methodAnnotation);
                // Get entries are skipped here and used only when saving.
                if (AccessorType.Set == annotationType) {
                    try {
                        // getDeclaredMethod does not search superclasses, so setters that
                        // clipClass inherits need the Clip fallback below.
                        method = clipClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        try {
                            //接口的方法不存在。创建异常，可以使用类继承关系来查找
                            method = Clip.class.getDeclaredMethod(method.getName(), method.getParameterTypes());
                        } catch (NoSuchMethodException e2) {
                            e2.printStackTrace();
                            //接口的方法不存在。创建异常
                            if (method.getName().startsWith("Get") || method.getName().startsWith("get")) {
                                Logger.error(TAG, "注解错误需要Set");
                            }
                            return setMethod;
                        }
                    }
                    // When two methods share one annotation name, the later one in scan order
                    // replaces the earlier.
                    setMethod.put(annotationName, method);
                }
            }
        }
        return setMethod;
    }

    /**
     * Each setter name is used as a JSON key. Absent or null values are skipped, arguments are
     * built for each parameter type, and the setter is invoked only when every argument was built.
     * Setters run in HashMap order, which is unspecified, so no setter may rely on another having
     * run first.
     */
    public static void setClipProperty(JSONObject jsonObject, HashMap<String, Method> methods, Clip clip) {
        Set<String> setMethodsNames = methods.keySet();
        for (String methodName : setMethodsNames) {
            // optString yields "" for a missing key and the text form of a nested object or array,
            // so nested values pass this check and are parsed again from jsonObject by the
            // builders.
            String value = jsonObject.optString(methodName);
            // Covers a missing key, a JSON null and the literal text null in either quoted or
            // unquoted form.
            if (value.isEmpty() || value.equals("null") || value.equals("\"null\""))
            {
                continue;
            }
            Method method = methods.get(methodName);
            Class[] parameterTypes = method.getParameterTypes();
            ArrayList<Object> parameters = new ArrayList<>();
            Logger.debug(TAG, "set Method Name " + methodName + " method " + method);
            // A setter with several parameters gets each argument from the same key and value.
            for (Class objType : parameterTypes) {
                if (isListClass(objType)) {
                    BuildListParameter(jsonObject, methodName, method, parameters);
                } else {
                    // A NumberFormatException from SetBaseData is not caught in this method and
                    // ends the whole clip load.
                    BuildSerializerParameter(jsonObject, methodName, value, parameters, objType);
                }
            }
            // A list builder that hit an exception adds nothing, so the count is short and the
            // setter is skipped instead of being called with missing arguments.
            if (parameters.size() == parameterTypes.length) {
                //反射调用set方法
                try {
                    method.invoke(clip, parameters.toArray());
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Logger.warn(TAG, "invoke Exception:" + e);
                }
            } else {
                Logger.debug(TAG, "参数数量对不上");
            }
        }
    }

    /**
     * A parameter type counts as IDataSerializer only when it declares that interface directly.
     * One that inherits it from a superclass falls through to SetBaseData, which throws
     * IllegalArgumentException for it. A serializer gets a fresh no-arg instance and reads its
     * nested object from the same key.
     */
    public static void BuildSerializerParameter(JSONObject jsonObject, String methodName, String value, ArrayList<Object> parameters, Class objType) {

        boolean isIDataSerializer = false;

        Class[] typeInterfaces = objType.getInterfaces();
        for (Class typeInterface : typeInterfaces) {
            if (typeInterface.getName().equals(IDataSerializer.class.getName())) {
                isIDataSerializer = true;
                break;
            }
        }
        if (isIDataSerializer) {
            IDataSerializer dataSerializer = getSerializerInstance(objType);

            JSONObject dataSerializerJs = jsonObject.optJSONObject(methodName);
            dataSerializer.deSerializer(dataSerializerJs);
            parameters.add(dataSerializer);

        } else {
            SetBaseData(methodName, value, parameters, objType);
        }
    }

    /**
     * Matches the parameter type by class name and converts the string into the boxed value.
     * Boolean.valueOf gives true only for "true" in any case, so "1" becomes false. Numeric
     * parsing such as Integer.valueOf("1.5") throws NumberFormatException to the caller.
     */
    public static void SetBaseData(String methodName, String value, ArrayList<Object> parameters, Class objType) {
        Object in = value;
        if (objType.getName().equals(String.class.getName())) {
            in = String.valueOf(value);
        } else if (objType.getName().equals(Integer.class.getName()) || objType.getName().equals(int.class.getName())) {
            in = Integer.valueOf(value);
        } else if (objType.getName().equals(Character.class.getName()) || objType.getName().equals(char.class.getName())) {
            in = String.valueOf(value);
        } else if (objType.getName().equals(Byte.class.getName()) || objType.getName().equals(byte.class.getName())) {
            in = Byte.valueOf(value);
        } else if (objType.getName().equals(Float.class.getName()) || objType.getName().equals(float.class.getName())) {
            in = Float.valueOf(value);
        } else if (objType.getName().equals(Double.class.getName()) || objType.getName().equals(double.class.getName())) {
            in = Double.valueOf(value);
        } else if (objType.getName().equals(Long.class.getName()) || objType.getName().equals(long.class.getName())) {
            in = Long.valueOf(value);
        } else if (objType.getName().equals(Boolean.class.getName()) || objType.getName().equals(boolean.class.getName())) {
            in = Boolean.valueOf(value);
        } else {
            throw new IllegalArgumentException(" 字段 " + methodName + " 需要实现 IDataSerializer 序列化  value " + value);
        }
        parameters.add(in);
    }

    /**
     * The element type is the first type argument of the first parameter, so List<Foo> gives Foo.
     * Each array element becomes a new Foo from its public no-arg constructor and reads its own
     * JSON. Elements that are not IDataSerializer are left out, and the argument is always an
     * ArrayList.
     */
    public static void BuildListParameter(JSONObject jsonObject, String methodName, Method method, ArrayList<Object> parameters) {
        Collection<Object> collection = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray(methodName);
        Type[] genericParameterType = method.getGenericParameterTypes();
        if (genericParameterType != null && genericParameterType.length > 0) {
            ParameterizedType genericType = ((ParameterizedType) genericParameterType[0]);
            Type[] param = genericType.getActualTypeArguments();
            if (param != null && param.length >= 0) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject paramsJson = jsonArray.getJSONObject(i);
                        Object in = ((Class) param[0]).newInstance();
                        if (in instanceof IDataSerializer) {
                            IDataSerializer dataSerializer = (IDataSerializer) in;
                            dataSerializer.deSerializer(paramsJson);
                            collection.add(dataSerializer);
                        }
                    }
                    // The collection is added only after every element succeeded. A caught
                    // exception leaves parameters one short, so setClipProperty skips the setter.
                    parameters.add(collection);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * For every Get-annotated method, calls the implementation on the clip and writes the result
     * under the annotation name. Serializers become nested objects, collections become arrays
     * through putCollectionToJs, and any other value is stored as is. Null results are not
     * written, so loading later finds no key and skips the setter.
     */
    public static void serializerByMethods(JSONObject jsonObject, Method[] invokeMethods, Class<? extends Annotation> annotation, Class<?> clazz, Clip clip) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException {
        if (invokeMethods == null || invokeMethods.length == 0) {
            return;
        }
        //遍历类所有的方法，查看方法是否有注解
        for (Method method : invokeMethods) {
            //如果方法有注解
            if (method.isAnnotationPresent(annotation)) {
                Annotation methodAnnotation = method.getAnnotation(annotation);
                //拿到类型注解Annotation的"name","type"方法
                Method methodAnnotationNameMethod = methodAnnotation.getClass().getDeclaredMethod("name");
                Method methodAnnotationTypeMethod = methodAnnotation.getClass().getDeclaredMethod("type");
                //通过调用Method拿到
                String annotationName = (String) methodAnnotationNameMethod.invoke(methodAnnotation);
                AccessorType annotationType = (AccessorType) methodAnnotationTypeMethod.invoke(methodAnnotation);

                switch (annotationType) {
                    case Get:
                        //get 方法：取值并写入 json
                        Method getMethod = null;
                        try {
                            // getDeclaredMethod finds only methods that clazz itself declares.
                            // Inherited getters fall back to the IClip declaration, which still
                            // dispatches to the clip's own implementation when invoked.
                            getMethod = clazz.getDeclaredMethod(method.getName());
                        } catch (NoSuchMethodException e) {
                            try {
                                getMethod = IClip.class.getDeclaredMethod(method.getName());
                            } catch (NoSuchMethodException e2) {
                                e2.printStackTrace();
                                //接口的方法不存在。创建异常
                                if (method.getName().startsWith("Set") || method.getName().startsWith("set")) {
                                    Logger.error(TAG, "注解错误需要Get");
                                }
                                // This break leaves only the switch, so the loop goes on with the
                                // next method.
                                break;
                            }
                        }
                        Object currentValue = getMethod.invoke(clip);
                        if (currentValue != null) {
                            //判断类型是否是IDataSerializer
                            if (currentValue instanceof IDataSerializer) {
                                Logger.debug(TAG, annotationName + " instanceof IDataSerializer");
                                IDataSerializer dataSerializer = (IDataSerializer) currentValue;
                                jsonObject.put(annotationName, dataSerializer.toSerializer());
                            } else if (Collection.class.isAssignableFrom(currentValue.getClass())) { //是不是集合
                                Logger.debug(TAG, annotationName + " Collection");
                                putCollectionToJs(annotationName, jsonObject, currentValue);
                            } else {
                                Logger.debug(TAG, annotationName + " not instanceof IDataSerializer");
                                jsonObject.put(annotationName, currentValue);
                            }
                        }
                        break;
                    case Set:
                        break;
                }
            }
        }
    }

    /**
     * Serializer elements become objects and plain values are put as they are. A nested collection
     * becomes an object keyed by its class name, so [[1,2]] is written as
     * [{"java.util.ArrayList":[1,2]}]. On JSONException the key is not written and the error is
     * logged.
     */
    public static void putCollectionToJs(String methodName, JSONObject jsonObject, Object tempCollection) {
        try {
            Logger.debug(TAG, "objects size" + tempCollection.toString());
            Collection<?> tempCollections = (Collection<?>) tempCollection;
            Logger.debug(TAG, "objects size" + tempCollections.size());
            JSONArray jsonArray = new JSONArray();
            for (Object tempClip : tempCollections) {
                Logger.debug(TAG, "JSON OBJ " + tempClip.toString());
                if (Collection.class.isAssignableFrom(tempClip.getClass())) {
                    JSONObject nestedObject = new JSONObject();
                    putCollectionToJs(tempClip.getClass().getName(), nestedObject, tempClip);
                    jsonArray.put(nestedObject);
                } else if (tempClip instanceof IDataSerializer) {
                    IDataSerializer dataSerializer = (IDataSerializer) tempClip;
                    JSONObject dataSerializerJs = dataSerializer.toSerializer();
                    Logger.debug(TAG, "IDataSerializer" + dataSerializerJs.toString());
                    jsonArray.put(dataSerializerJs);
                } else {
                    jsonArray.put(tempClip);
                }

            }

            Logger.debug(TAG, "JSONArray " + jsonArray.toString());
            jsonObject.put(methodName, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug(TAG, "putCollectionToJs error");
        }
    }


    /**
     * IClip accessors are written first and then those of each interface of the class, so a
     * repeated name keeps the later value. This returns null when the class implements no interface.
     */
    public static JSONObject serializerClip(Clip clip, Class annotation, String ClipName) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException {
        // ClipName must be a fully qualified class name, because it is resolved with
        // Class.forName.
        Logger.debug(TAG, "处理Annotation类名称  === " + annotation);
        Logger.debug(TAG, "处理Annotation的调用类名称  === " + ClipName);
        //获得处理的Class
        Class clipObj = Class.forName(ClipName);
        //对象 json化，创建json对象
        JSONObject clipObjJson = new JSONObject();
        //注解处理
        Method[] Methods = IClip.class.getDeclaredMethods();
        // IClip's own getters are written first, resolved against the concrete class so that
        // overrides are used.
        serializerByMethods(clipObjJson, Methods, annotation, clipObj, clip);

        Class[] clipInterfaces = clipObj.getInterfaces();
        if (clipInterfaces.length <= 0) {
            return null;
        }
        //再处理该类实现的每个接口的方法
        for (Class clipInterface : clipInterfaces) {
            // Only the interfaces that the class declares directly are walked, matching how
            // getSetMethods finds setters on load.
            serializerByMethods(clipObjJson, clipInterface.getDeclaredMethods(), annotation, clipObj, clip);
        }

        return clipObjJson;
    }


    /**
     * 序列化 NonLinearEditingDataSource
     */
    public static void writeTo(String filePath, NonLinearEditingDataSource dataSource) {
        // The temporary path is the target with "tmp" appended and no separator, so "a.json"
        // becomes "a.jsontmp". The rename in finally is attempted even after an exception. When
        // the temporary file was never written or was deleted, there is nothing to move, and the
        // existing target stays as it was.
        String newFilePath = filePath + "tmp";
        try {
            serializerDataSource(newFilePath, dataSource);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                new File(newFilePath).renameTo(new File(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 序列化 NonLinearEditingDataSource
     */
    public static void serializerDataSource(String filePath, NonLinearEditingDataSource dataSource) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException {
        // Deletes any stale temporary file first. With an empty clip list, removeWatermark, tracks
        // and transitions are all omitted and only the canvas and reserved levels are written, so
        // reloading gives removeWatermark as false. The JSON is written as a single line.
        File tempFile = new File(filePath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        JSONObject rootObject = new JSONObject();
        List<Clip> dataSourceIClip = dataSource.getClips();
        if (!dataSourceIClip.isEmpty()) {
            JSONArray clipsArray = new JSONArray();
            for (Clip tempClip : dataSourceIClip) {
                Class clipClass = null;
                // MediaClip is tested first, and each clip is serialized with the class that its
                // instanceof test matched.
                if (tempClip instanceof MediaClip) {
                    clipClass = MediaClip.class;

                } else if (tempClip instanceof TextClip) {

                    clipClass = TextClip.class;

                } else if (tempClip instanceof EffectClip) {

                    clipClass = EffectClip.class;
                }
                JSONObject clipJson = serializerClip(tempClip, DiffPropertyAccessor.class, clipClass.getName());

                clipsArray.put(clipJson);
            }
            rootObject.put("removeWatermark", dataSource.isRemoveWatermarkProTrail());
            rootObject.put("mChildren", clipsArray);

            List<Track> dataSourceTracks = dataSource.getTracks();
            if (dataSourceTracks.size() != 0) {
                JSONArray tracksArray = new JSONArray();
                for (Track tempTrack : dataSourceTracks) {
                    JSONObject clipJson = tempTrack.toSerializer();
                    tracksArray.put(clipJson);
                }
                rootObject.put("mVirtualTracks", tracksArray);
            }

            // The original transition list is saved, not any derived view of it.
            List<ClipTransition> dataSourceTransitions = dataSource.getOriginalTransitions();
            if (!dataSourceTransitions.isEmpty()) {
                JSONArray transitionsArray = new JSONArray();
                for (ClipTransition tempTransition : dataSourceTransitions) {
                    JSONObject clipJson = tempTransition.toSerializer();
                    transitionsArray.put(clipJson);
                }
                rootObject.put("mTransitions", transitionsArray);
            }
        }
        JSONObject canvasJson = dataSource.getCanvas().toSerializer();
        rootObject.put("mCanvas", canvasJson);
        if (!CollectionUtils.isEmpty(dataSource.getReservedEmptyTrackLevels())) {
            JSONArray reservedEmptyTrackLevels = new JSONArray();
            for (Integer item : dataSource.getReservedEmptyTrackLevels()) {
                reservedEmptyTrackLevels.put(item.intValue());
            }
            rootObject.put("reservedEmptyTrackLevels", reservedEmptyTrackLevels);
        }

        BufferedWriter writer = null;
        try {
            Logger.debug(TAG, rootObject.toString());
            tempFile.createNewFile();
            writer = new BufferedWriter(new FileWriter(tempFile));
            writer.write(rootObject.toString());
            writer.flush();
        } catch (IOException e) {
            Logger.error(TAG, "serializerDataSource: error " + e.toString());
            // A partial file is removed, so writeTo's rename has nothing to move and the previous
            // target stays intact.
            tempFile.delete();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.error(TAG, "serializerDataSource: exception " + e.toString());
                }
            }
        }
    }

    /**
     * Returns an empty string rather than null when Gson fails, unlike the null from
     * deSerializerProjectProper.
     */
    public static String serializerProjectProper(Project projectObject) {
        String temp = "";
        try {
            Gson gson = new Gson();
            temp = gson.toJson(projectObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Finds a no-arg constructor of any visibility but does not open it. A missing constructor
     * throws IllegalArgumentException, and a failed construction is printed and yields null.
     */
    public static IDataSerializer getSerializerInstance(Class objType) {
        Constructor constructor;
        try {
            constructor = objType.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(objType.getName() + " 需要创建有一个无参构造函数 ");
        }
        try {
            return (IDataSerializer) constructor.newInstance();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same rules as getSerializerInstance, but returns a new Collection of the given
     * class.
     */
    public static Collection<?> getCollectionInstance(Class objType) {
        Constructor constructor;
        try {
            constructor = objType.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(objType.getName() + " 需要创建有一个无参构造函数 ");
        }
        try {
            return (Collection<?>) constructor.newInstance();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void createPlaceholderFile(String filePath) {
        //临时图片
        Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The placeholder is a single black pixel saved as PNG, which is lossless, so the quality
        // argument of 100 has no effect.
        placeholderBitmap.eraseColor(Color.BLACK);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            placeholderBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            // Write failures are only printed, so the clips are still pointed at the path even
            // when no file was written there.
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fileOutputStream);
        }
    }
}
