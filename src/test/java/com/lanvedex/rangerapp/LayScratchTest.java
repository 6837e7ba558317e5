package com.lanvedex.rangerapp;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayScratchTest {
    @Test
    public void inflateAll() throws Exception {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.AppTheme);
        AppCompatActivity a = c.setup().get();
        LayoutInflater inf = a.getLayoutInflater();
        int ok = 0; Map<String, Integer> why = new TreeMap<>();
        for (Field f : R.layout.class.getFields()) {
            try {
                inf.inflate(f.getInt(null), new ConstraintLayout(a), true);
                ok++;
            } catch (Throwable t) {
                Throwable x = t; while (x.getCause() != null) x = x.getCause();
                String k = x.getClass().getSimpleName() + ": " + String.valueOf(x.getMessage()).split("\n")[0];
                if (!(x instanceof ClassNotFoundException)) System.out.println("FAIL " + f.getName() + " " + k);
                why.merge(x instanceof ClassNotFoundException ? "CNF" : k, 1, Integer::sum);
            }
        }
        System.out.println("OK " + ok + " " + why);
    }
}
