package testing;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import top.niunaijun.blackbox.BlackBoxCore;

/**
 * Each test is a new process here: utilcode, FileProvider and the engine must not keep the last
 * test's application, its folders and what was installed in them.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void forgetLastTest() {
        Utils.init(RuntimeEnvironment.getApplication());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // the engine's install records are read again from this test's folders
        ReflectionHelpers.setField(BlackBoxCore.get(), "installed", null);
    }
}
