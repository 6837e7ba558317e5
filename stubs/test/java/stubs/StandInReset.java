package stubs;

import com.lanvedex.mapviewer.ShadowGTMapViewer;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Hands the stand-in shadows of robolectric.properties to Robolectric's reset after each test, as
 * Robolectric does for its own shadows (it calls only a shadow provider's reset, not their
 * {@code @Resetter}): each test starts on a fresh engine. Registered in
 * META-INF/services/org.robolectric.internal.ShadowProvider; it adds no shadows.
 */
public class StandInReset implements ShadowProvider {

    @Override
    public void reset(ClassTracker loaded) {
        ShadowGTMapViewer.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
