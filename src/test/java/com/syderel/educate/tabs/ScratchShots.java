package com.syderel.educate.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.base.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShots extends StandInTestBase {
    @Test
    public void shots() throws Exception {
        System.setProperty("baidu.location", "24.48,118.09,厦门市");
        if (Boolean.getBoolean("shots.login")) login();
        MainActivity a = start(MainActivity.class);
        settle(3000);
        shot(a, "home");
        click(a, R.id.rb_qusaye);
        ((android.widget.RadioButton) a.findViewById(R.id.rb_qusaye)).setChecked(true);
        settle(3000);
        shot(a, "qsy");
        ((android.widget.RadioButton) a.findViewById(R.id.rb_mine)).setChecked(true);
        settle(3000);
        shot(a, "mine");
        com.syderel.educate.base.MyApplication.getInstance().setCityList(new java.util.ArrayList<>(com.syderel.educate.utils.JsonUtil.getObjects(table("cities").toString(), com.syderel.educate.firstpage.model.CityListData.class)));
        com.syderel.educate.conf.UserCache.getInstance(a).putLocationCity("厦门");
        android.app.Activity p = start(com.syderel.educate.citpiker.CityPickerActivity.class, new android.content.Intent().putExtra("type", "xjj"));
        settle(1000);
        shot(p, "picker");
        System.out.println("saw " + server.requests);
    }

    void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    void shot(android.app.Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("=== " + name);
        dump(root, 1);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(new File("target/shot-" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    void dump(View v, int d) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  ".repeat(d) + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), d + 1);
    }
}
