package com.lanvedex.rangerapp.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.AppHost;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.HomeActivity;
import com.lanvedex.rangerapp.activities.SplashActivity;
import com.lanvedex.rangerapp.helper.InitSequenceHelperKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings tab of the home screen: each row opens its page, which shows what the engine's
 * settings say.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    private HomeActivity home;

    @Before
    public void openSettings() throws Exception {
        AppHost.prepareDevice();
        GTMapViewer.getInstance().setSetting("WebClient.Email", "rider@example.com");
        GTMapViewer.getInstance().setSetting("System.NeedStartup", "false");
        GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].BirthDate", "1990-05-17");
        InitSequenceHelperKt.setBaseMapDownloadStarted(true);
        AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        home = (HomeActivity) AppHost.follow(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.mb_settings).performClick();
        ShadowLooper.idleMainLooper();
    }

    void layout() {
        View d = home.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        if (v instanceof RecyclerView) t = " n=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) + " " + v.getWidth() + "x" + v.getHeight() + " lm=" + ((RecyclerView) v).getLayoutManager();
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }

    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }

    @Test
    public void probe() throws Exception {
        Object top = home.getTopFragment();
        System.out.println("TOP " + top);
        layout();
        for (int id : new int[] {R.id.fm_footer_menu, R.id.main_content, R.id.recording_footer, R.id.view_footer_gradient}) {
            View v = home.findViewById(id);
            System.out.println("POS " + safeName(v) + " top=" + v.getTop() + " bottom=" + v.getBottom() + " vis=" + v.getVisibility());
        }
        RecyclerView list = home.findViewById(R.id.settings_list);
        int n = list.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            list = home.findViewById(R.id.settings_list);
            list.measure(1080, 1920); list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            System.out.println("ROW " + i + " " + h);
            if (h == null) continue;
            try {
                h.itemView.performClick();
                ShadowLooper.idleMainLooper();
                System.out.println("OPENED " + home.getTopFragment());
                layout();
                for (View a = ((androidx.fragment.app.Fragment) home.getTopFragment()).getView(); a != null; a = a.getParent() instanceof View ? (View) a.getParent() : null)
                    System.out.println("  ANC " + a.getClass().getSimpleName() + " " + safeName(a) + " " + a.getWidth() + "x" + a.getHeight() + " lp=" + a.getLayoutParams().width + "/" + a.getLayoutParams().height);
                dump(((androidx.fragment.app.Fragment) home.getTopFragment()).getView(), "  ");
                if (i == 3) for (int k : new int[] {0, 2}) {
                    RecyclerView sub = ((androidx.fragment.app.Fragment) home.getTopFragment()).getView().findViewById(R.id.settings_list);
                    sub.findViewHolderForAdapterPosition(k).itemView.performClick();
                    ShadowLooper.idleMainLooper(); layout();
                    System.out.println("SUB " + k + " " + home.getTopFragment());
                    dump(((androidx.fragment.app.Fragment) home.getTopFragment()).getView(), "    ");
                    home.getOnBackPressedDispatcher().onBackPressed();
                    ShadowLooper.idleMainLooper(); layout();
                }
            } catch (Throwable e) { System.out.println("FAILED " + e); e.printStackTrace(System.out); }
            home.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
            System.out.println("BACK " + home.getTopFragment());
        }
    }
}
