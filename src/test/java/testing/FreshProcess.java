package testing;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Each test is a new process here: utilcode and FileProvider must not keep the last test's
 * application and its folders.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void forgetLastTest() {
        Utils.init(RuntimeEnvironment.getApplication());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
