/*
 * Finds every view binding class beside ActivitySplashBinding in the compiled output, inflates
 * each through its static inflate method inside a themed activity, and checks that the binding,
 * its root and every public view or nested binding field are non-null. Content providers from the
 * manifest are created first, because inflating some layouts can rely on them. Failures are
 * gathered per class rather than stopping the run, and a single assert at the end lists each
 * failing class with the innermost cause.
 */
package com.lanvedex.rangerapp.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.rangerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens can open: every binding class inflates its layout through its own inflate method and
 * finds each view it binds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGTMapViewer.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingInflatesItsLayoutAndFindsItsViews() throws Exception {
        // Must run before the activity is built, so the providers exist before any layout is
        // inflated.
        startProviders();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, so every layout inflates with the app's
        // theme attributes.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();

        List<Class<?>> bindings = bindingClasses();
        // More than 200 classes must be found; a folder scan that finds too few fails here instead
        // of passing on an almost empty list.
        assertTrue("binding classes found: " + bindings.size(), bindings.size() > 200);
        List<String> failures = new ArrayList<>();
        for (Class<?> type : bindings) {
            try {
                check(type, inflate(type, inflater, activity));
            } catch (Throwable t) {
                // Method.invoke wraps what inflate throws in InvocationTargetException, so the
                // chain is followed to its last cause, the error that names the real problem.
                Throwable cause = t;
                while (cause.getCause() != null) cause = cause.getCause();
                failures.add(type.getSimpleName() + ": " + cause);
            }
        }
        assertTrue(failures.size() + " bindings failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Android creates the manifest's content providers before any activity; Robolectric leaves that to the run. */
    @SuppressWarnings("unchecked")
    private static void startProviders() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            // The provider's own ProviderInfo is handed to create, so it starts with the authority
            // and metadata the manifest gives it.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    private static Object inflate(Class<?> type, LayoutInflater inflater, AppCompatActivity activity) throws Exception {
        try {
            // A normal layout offers inflate(inflater, parent, attachToParent); false keeps the
            // view out of the throwaway FrameLayout parent.
            Method inflate = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return inflate.invoke(null, inflater, new FrameLayout(activity), false);
        } catch (NoSuchMethodException merge) {
            // a <merge> layout: its views go into the parent that the caller hands in
            Method inflate = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
            // The two-argument form requires a parent, so a ConstraintLayout is passed to receive
            // the merged views.
            return inflate.invoke(null, inflater, new ConstraintLayout(activity));
        }
    }

    private static void check(Class<?> type, Object binding) throws Exception {
        assertNotNull(type.getSimpleName(), binding);
        assertNotNull(type.getSimpleName() + " root", ((ViewBinding) binding).getRoot());
        // getFields gives only public fields, including inherited ones, which is where the
        // generated classes keep their bound views.
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            Class<?> fieldType = field.getType();
            // a bound view, or the binding of an <include>
            if (View.class.isAssignableFrom(fieldType) || ViewBinding.class.isAssignableFrom(fieldType)) {
                // A null field means the binding did not find that view in the inflated layout.
                assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
            }
        }
    }

    private static List<Class<?>> bindingClasses() throws Exception {
        String pkg = BindingLayoutsTest.class.getPackage().getName();
        List<Class<?>> out = new ArrayList<>();
        // the compiled binding classes lie in the main output folder, beside R
        URL dir = R.class.getClassLoader().getResource(pkg.replace('.', '/') + "/ActivitySplashBinding.class");
        File[] files = new File(dir.toURI()).getParentFile().listFiles();
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith("Binding.class")) {
                // Strips the six characters of ".class", so "ActivitySplashBinding.class" loads as
                // ActivitySplashBinding in this package.
                Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6));
                // Only classes that implement ViewBinding are kept; another class whose name ends
                // in Binding is skipped.
                if (ViewBinding.class.isAssignableFrom(c)) out.add(c);
            }
        }
        return out;
    }
}
