package io.melrevan.virtualapp.utils;

import com.calromex.yunyou.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The faces a comment can hold: each name, as it stands in the text, and its picture.
 */
public class FaceUtils {
    private static final Map<String, Integer> FACES = new LinkedHashMap<>();

    static {
        FACES.put("[smile]", R.drawable.face_smile);
        FACES.put("[laugh]", R.drawable.face_laugh);
        FACES.put("[wink]", R.drawable.face_wink);
        FACES.put("[love]", R.drawable.face_love);
        FACES.put("[cry]", R.drawable.face_cry);
        FACES.put("[angry]", R.drawable.face_angry);
    }

    /** The face names in panel order, in a new list the caller may change. */
    public static List<String> getFaceList() {
        return new ArrayList<>(FACES.keySet());
    }

    /** The face's picture, or 0 for a name that is no face. */
    public static int getFaceResId(String face) {
        Integer resId = FACES.get(face);
        return resId == null ? 0 : resId;
    }
}
