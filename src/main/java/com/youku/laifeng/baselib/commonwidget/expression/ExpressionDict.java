package com.youku.laifeng.baselib.commonwidget.expression;

import com.youku.laifeng.baselib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat expressions. Each has a 4-character code that travels in messages ("/f01"), a display
 * name ("[微笑]", also 4 characters) and a drawable. The first {@link #BASIC_COUNT} are open to
 * every user; the others show as pictures only for users above level 9.
 */
public class ExpressionDict {
    public static final int BASIC_COUNT = 16;
    static final Pattern CODE_PATTERN = Pattern.compile("/f\\d{2}");

    private static final String[] NAMES = {
            "[微笑]", "[大笑]", "[害羞]", "[调皮]", "[得意]", "[惊讶]", "[流泪]", "[发怒]",
            "[再见]", "[爱心]", "[点赞]", "[鼓掌]", "[玫瑰]", "[亲亲]", "[困了]", "[疑问]",
            "[厉害]", "[土豪]", "[礼物]", "[皇冠]"};
    private static final int[] DRAWABLES = {
            R.drawable.lf_face_01, R.drawable.lf_face_02, R.drawable.lf_face_03, R.drawable.lf_face_04,
            R.drawable.lf_face_05, R.drawable.lf_face_06, R.drawable.lf_face_07, R.drawable.lf_face_08,
            R.drawable.lf_face_09, R.drawable.lf_face_10, R.drawable.lf_face_11, R.drawable.lf_face_12,
            R.drawable.lf_face_13, R.drawable.lf_face_14, R.drawable.lf_face_15, R.drawable.lf_face_16,
            R.drawable.lf_face_17, R.drawable.lf_face_18, R.drawable.lf_face_19, R.drawable.lf_face_20};

    private static ExpressionDict sInstance;

    private final Map<String, String> mCodeToName = new LinkedHashMap<String, String>();
    private final Map<String, String> mNameToCode = new LinkedHashMap<String, String>();
    private final Map<String, Integer> mDrawables = new LinkedHashMap<String, Integer>();

    private ExpressionDict() {
        for (int i = 0; i < NAMES.length; i++) {
            String code = String.format("/f%02d", i + 1);
            mCodeToName.put(code, NAMES[i]);
            mNameToCode.put(NAMES[i], code);
            mDrawables.put(code, DRAWABLES[i]);
            mDrawables.put(NAMES[i], DRAWABLES[i]);
        }
    }

    public static synchronized ExpressionDict getInstance() {
        if (sInstance == null) {
            sInstance = new ExpressionDict();
        }
        return sInstance;
    }

    /** The codes in panel order. */
    public List<String> getCodes() {
        return new ArrayList<String>(mCodeToName.keySet());
    }

    /** The drawable of a code or display name, 0 for none. */
    public int getDrawableId(String codeOrName) {
        Integer id = mDrawables.get(codeOrName);
        return id == null ? 0 : id;
    }

    /** Display names typed in the text become codes, for sending. */
    public String getConvertStringWithResName(String text) {
        if (text == null) {
            return null;
        }
        String result = text;
        for (Map.Entry<String, String> entry : mNameToCode.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }
        return result.trim();
    }

    /** Codes become display names. */
    public String getConvertStringWithRealName(String text) {
        return toNames(text, NAMES.length);
    }

    /** Codes become display names; codes above the basic set are dropped (low-level senders). */
    public String getConvertStringWithRealNameLowLv(String text) {
        return toNames(text, BASIC_COUNT);
    }

    private String toNames(String text, int allowed) {
        if (text == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String code = matcher.group();
            String name = mCodeToName.get(code);
            int index = Integer.parseInt(code.substring(2));
            String replacement = name == null ? code : (index <= allowed ? name : "");
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
