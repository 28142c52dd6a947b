// Stand-in for fastjson (com.alibaba.fastjson): parsing through Gson's JsonParser into JSONObject/JSONArray, binding to beans by setters and fields (JSONField names honoured), and writing JSON text.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JSON {
    private static final Gson GSON = new Gson();
    private static final ThreadLocal<Set<Object>> WRITING = new ThreadLocal<Set<Object>>() {
        @Override
        protected Set<Object> initialValue() {
            return java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
        }
    };
    private static final Map<Class<?>, Map<String, AccessibleObject>> SETTERS =
            new HashMap<Class<?>, Map<String, AccessibleObject>>();

    public static Object parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return fromTree(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            throw new JSONException("bad json: " + text, e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("not a json object: " + text);
    }

    public static JSONArray parseArray(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("not a json array: " + text);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Class<T> clazz) {
        return (T) cast(parse(text), clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type) {
        return (T) cast(parse(text), type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, TypeReference<T> ref) {
        return (T) cast(parse(text), ref.getType());
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<T>(array.size());
        for (Object item : array) {
            list.add((T) cast(item, clazz));
        }
        return list;
    }

    public static String toJSONString(Object object) {
        StringBuilder sb = new StringBuilder();
        write(sb, object);
        return sb.toString();
    }

    public static Object toJSON(Object object) {
        if (object == null) {
            return null;
        }
        return parse(toJSONString(object));
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    // ---- parse tree to JSONObject / JSONArray / plain values ----

    static Object fromTree(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                obj.put(en.getKey(), fromTree(en.getValue()));
            }
            return obj;
        }
        if (e.isJsonArray()) {
            JSONArray arr = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                arr.add(fromTree(item));
            }
            return arr;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            BigDecimal d = new BigDecimal(p.getAsString());
            if (d.scale() <= 0 && p.getAsString().indexOf('.') < 0 && p.getAsString().toLowerCase().indexOf('e') < 0) {
                BigInteger i = d.toBigInteger();
                if (i.bitLength() < 32) {
                    return i.intValue();
                }
                if (i.bitLength() < 64) {
                    return i.longValue();
                }
                return i;
            }
            return d;
        }
        return p.getAsString();
    }

    // ---- value casting, used by getters and bean binding ----

    static String castToString(Object v) {
        return v == null ? null : v.toString();
    }

    static Integer castToInt(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        String s = v.toString().trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if (s.indexOf('.') >= 0) {
            return new BigDecimal(s).intValue();
        }
        return Integer.parseInt(s);
    }

    static Long castToLong(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        String s = v.toString().trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if (s.indexOf('.') >= 0) {
            return new BigDecimal(s).longValue();
        }
        return Long.parseLong(s);
    }

    static BigDecimal castToDecimal(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        String s = v.toString().trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
            return null;
        }
        return new BigDecimal(s);
    }

    static Boolean castToBoolean(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() == 1;
        }
        String s = v.toString().trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
            return null;
        }
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object cast(Object v, Type type) {
        if (type instanceof TypeVariable || type instanceof WildcardType) {
            return v;
        }
        if (type instanceof GenericArrayType) {
            return castArray(v, ((GenericArrayType) type).getGenericComponentType());
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (v == null) {
                return null;
            }
            if (Map.class.isAssignableFrom(raw) && v instanceof Map) {
                Map map = newMap(raw);
                for (Map.Entry en : ((Map<?, ?>) v).entrySet()) {
                    map.put(cast(en.getKey(), args[0]), cast(en.getValue(), args[1]));
                }
                return map;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection c = newCollection(raw);
                for (Object item : toList(v)) {
                    c.add(cast(item, args[0]));
                }
                return c;
            }
            return cast(v, raw);
        }
        Class<?> cls = (Class<?>) type;
        if (cls.isPrimitive()) {
            return castPrimitive(v, cls);
        }
        if (v == null || cls.isInstance(v)) {
            return v;
        }
        if (cls == String.class) {
            return castToString(v);
        }
        if (cls == Integer.class) {
            return castToInt(v);
        }
        if (cls == Long.class) {
            return castToLong(v);
        }
        if (cls == Boolean.class) {
            return castToBoolean(v);
        }
        if (cls == Double.class || cls == Float.class || cls == Short.class || cls == Byte.class) {
            BigDecimal d = castToDecimal(v);
            return d == null ? null : castPrimitive(d, primitiveOf(cls));
        }
        if (cls == BigDecimal.class) {
            return castToDecimal(v);
        }
        if (cls == BigInteger.class) {
            BigDecimal d = castToDecimal(v);
            return d == null ? null : d.toBigInteger();
        }
        if (cls.isEnum()) {
            if (v instanceof Number) {
                return cls.getEnumConstants()[((Number) v).intValue()];
            }
            return Enum.valueOf((Class<Enum>) cls, v.toString());
        }
        if (cls.isArray()) {
            return castArray(v, cls.getComponentType());
        }
        if (v instanceof String && ((String) v).trim().length() == 0) {
            return null;
        }
        if (v instanceof String) {
            v = parse((String) v);
        }
        if (cls == JSONObject.class || cls == JSONArray.class) {
            return v;
        }
        if (Map.class.isAssignableFrom(cls) && v instanceof Map) {
            Map map = newMap(cls);
            map.putAll((Map) v);
            return map;
        }
        if (Collection.class.isAssignableFrom(cls)) {
            Collection c = newCollection(cls);
            c.addAll(toList(v));
            return c;
        }
        if (v instanceof JSONObject) {
            return toBean((JSONObject) v, cls);
        }
        throw new JSONException("can not cast " + v.getClass().getName() + " to " + cls.getName());
    }

    private static Object castPrimitive(Object v, Class<?> cls) {
        if (cls == boolean.class) {
            Boolean b = castToBoolean(v);
            return b != null && b;
        }
        if (cls == char.class) {
            String s = castToString(v);
            return s == null || s.length() == 0 ? '\0' : s.charAt(0);
        }
        BigDecimal d = v instanceof Boolean ? BigDecimal.valueOf(((Boolean) v) ? 1 : 0) : castToDecimal(v);
        if (d == null) {
            d = BigDecimal.ZERO;
        }
        if (cls == int.class) {
            return d.intValue();
        }
        if (cls == long.class) {
            return d.longValue();
        }
        if (cls == double.class) {
            return d.doubleValue();
        }
        if (cls == float.class) {
            return d.floatValue();
        }
        if (cls == short.class) {
            return d.shortValue();
        }
        return d.byteValue();
    }

    private static Class<?> primitiveOf(Class<?> boxed) {
        if (boxed == Double.class) {
            return double.class;
        }
        if (boxed == Float.class) {
            return float.class;
        }
        if (boxed == Short.class) {
            return short.class;
        }
        return byte.class;
    }

    private static Object castArray(Object v, Type componentType) {
        if (v == null) {
            return null;
        }
        List<?> items = toList(v);
        Class<?> raw = componentType instanceof Class ? (Class<?>) componentType
                : componentType instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) componentType).getRawType()
                : Object.class;
        Object array = Array.newInstance(raw, items.size());
        for (int i = 0; i < items.size(); i++) {
            Array.set(array, i, cast(items.get(i), componentType));
        }
        return array;
    }

    private static List<?> toList(Object v) {
        if (v instanceof String) {
            v = parse((String) v);
        }
        if (v instanceof List) {
            return (List<?>) v;
        }
        if (v instanceof Collection) {
            return new ArrayList<Object>((Collection<?>) v);
        }
        throw new JSONException("not a json array: " + v);
    }

    @SuppressWarnings("rawtypes")
    private static Map newMap(Class<?> cls) {
        if (!cls.isInterface() && !Modifier.isAbstract(cls.getModifiers()) && cls != JSONObject.class) {
            try {
                return (Map) cls.newInstance();
            } catch (Exception ignored) {
            }
        }
        return new LinkedHashMap();
    }

    @SuppressWarnings("rawtypes")
    private static Collection newCollection(Class<?> cls) {
        if (!cls.isInterface() && !Modifier.isAbstract(cls.getModifiers())) {
            try {
                return (Collection) cls.newInstance();
            } catch (Exception ignored) {
            }
        }
        if (Set.class.isAssignableFrom(cls)) {
            return new HashSet();
        }
        return new ArrayList();
    }

    // ---- bean binding: setters (JSONField names first), then fields ----

    private static Object toBean(JSONObject json, Class<?> cls) {
        Object bean = newInstance(cls);
        Map<String, AccessibleObject> props = settersOf(cls);
        for (Map.Entry<String, Object> en : json.entrySet()) {
            AccessibleObject target = props.get(en.getKey());
            if (target == null) {
                target = props.get(normalize(en.getKey()));
            }
            if (target == null) {
                continue;
            }
            try {
                if (target instanceof Method) {
                    Method m = (Method) target;
                    m.invoke(bean, cast(en.getValue(), m.getGenericParameterTypes()[0]));
                } else {
                    Field f = (Field) target;
                    f.set(bean, cast(en.getValue(), f.getGenericType()));
                }
            } catch (JSONException e) {
                throw e;
            } catch (Exception e) {
                throw new JSONException("set property error, " + cls.getName() + "." + en.getKey(), e);
            }
        }
        return bean;
    }

    private static Object newInstance(Class<?> cls) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            try {
                return UnsafeAllocator.INSTANCE.newInstance(cls);
            } catch (Exception ex) {
                throw new JSONException("create instance error, " + cls.getName(), ex);
            }
        } catch (Exception e) {
            throw new JSONException("create instance error, " + cls.getName(), e);
        }
    }

    private static synchronized Map<String, AccessibleObject> settersOf(Class<?> cls) {
        Map<String, AccessibleObject> props = SETTERS.get(cls);
        if (props != null) {
            return props;
        }
        props = new HashMap<String, AccessibleObject>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                JSONField jf = f.getAnnotation(JSONField.class);
                String name = jf != null && jf.name().length() > 0 ? jf.name() : f.getName();
                putIfAbsent(props, name, f);
            }
        }
        for (Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1) {
                continue;
            }
            JSONField jf = m.getAnnotation(JSONField.class);
            String name;
            if (jf != null && jf.name().length() > 0) {
                name = jf.name();
            } else if (m.getName().startsWith("set") && m.getName().length() > 3) {
                String n = m.getName().substring(3);
                name = Character.toLowerCase(n.charAt(0)) + n.substring(1);
            } else {
                continue;
            }
            m.setAccessible(true);
            props.put(name, m);
            props.put(normalize(name), m);
        }
        SETTERS.put(cls, props);
        return props;
    }

    private static void putIfAbsent(Map<String, AccessibleObject> props, String name, AccessibleObject target) {
        if (!props.containsKey(name)) {
            props.put(name, target);
        }
        if (!props.containsKey(normalize(name))) {
            props.put(normalize(name), target);
        }
    }

    private static String normalize(String key) {
        return key.replace("_", "").replace("-", "").toLowerCase();
    }

    // ---- writing: maps, collections, arrays, values, beans by getters and public fields ----

    @SuppressWarnings("rawtypes")
    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof String || o instanceof Character) {
            sb.append(GSON.toJson(o.toString()));
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o.toString());
        } else if (o instanceof Enum) {
            sb.append(GSON.toJson(((Enum) o).name()));
        } else if (o instanceof java.util.Date) {
            sb.append(((java.util.Date) o).getTime());
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Object e : ((Map) o).entrySet()) {
                Map.Entry en = (Map.Entry) e;
                if (en.getValue() == null) {
                    continue;
                }
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(GSON.toJson(String.valueOf(en.getKey()))).append(':');
                write(sb, en.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (o.getClass().isArray()) {
            sb.append('[');
            for (int i = 0; i < Array.getLength(o); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, Array.get(o, i));
            }
            sb.append(']');
        } else {
            Set<Object> path = WRITING.get();
            if (!path.add(o)) {
                sb.append("null"); // a bean already being written: a cycle
                return;
            }
            try {
                write(sb, beanToMap(o));
            } finally {
                path.remove(o);
            }
        }
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        try {
            for (Method m : bean.getClass().getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                        || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
                    continue;
                }
                String n = m.getName();
                String name;
                JSONField jf = m.getAnnotation(JSONField.class);
                if (jf != null && jf.name().length() > 0) {
                    name = jf.name();
                } else if (n.startsWith("get") && n.length() > 3) {
                    name = Character.toLowerCase(n.charAt(3)) + n.substring(4);
                } else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) {
                    name = Character.toLowerCase(n.charAt(2)) + n.substring(3);
                } else {
                    continue;
                }
                m.setAccessible(true);
                map.put(name, m.invoke(bean));
            }
            for (Field f : bean.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                JSONField jf = f.getAnnotation(JSONField.class);
                String name = jf != null && jf.name().length() > 0 ? jf.name() : f.getName();
                if (!map.containsKey(name)) {
                    f.setAccessible(true);
                    map.put(name, f.get(bean));
                }
            }
        } catch (Exception e) {
            throw new JSONException("write error, " + bean.getClass().getName(), e);
        }
        return map;
    }
}
