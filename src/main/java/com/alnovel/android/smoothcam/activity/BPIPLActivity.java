/*
 * Shows a fixed "about" page. After the layout is inflated, onCreate calls showUA2. showUA2 fills
 * two text views with the paragraphs returned by the two private getters, and recolours the app
 * bar, status bar and title in black and white. The activity reads nothing from its intent or
 * saved state, and keeps no state beyond the two view fields.
 */
package com.alnovel.android.smoothcam.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

public class BPIPLActivity extends BaseActivity {

    /**
     * Both views are looked up and assigned in showUA2, so they stay null until onCreate has
     * called it.
     */
    TextView partOneView;
    TextView partTwoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_ua2);
        // This must come after setContentView, because findViewById searches the inflated layout.
        // Called earlier, the lookups would return null and the setText calls would throw.
        showUA2();
    }

    public void showUA2() {
        partOneView = (TextView) findViewById(R.id.ua2_part1);
        partOneView.setText(getUA2StringPart1());
        partTwoView = (TextView) findViewById(R.id.ua2_part2);
        partTwoView.setText(getUA2StringPart2());
        ViewGroup ll = findViewById(R.id.appbar);
        ll.setBackgroundColor(Color.BLACK);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the status bar
        // colour from the theme.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        TextView titleView = findViewById(R.id.tv_title);
        // The title is a literal rather than a string resource, so it does not change with the
        // app's language setting.
        titleView.setText("About NWI");
        titleView.setTextColor(Color.WHITE);
    }

    private String getUA2StringPart1() {
        // Each paragraph starts with four tab characters to imitate a first-line indent, and ends
        // with a newline so the paragraphs are shown on separate lines.
        String part1String = "\t\t\t\tNorthwind Imaging Co. has established itself as a pioneer in the field of electronic and photographic accessories over a period of two decades. Our company is dedicated to the marketing of imaging products and camera accessories to customers from many fields and all levels of expertise. NWI became a Brand Licensee of Kodak in 2018 for an entire range of KODAK Camera Accessories that cater to the professional photography segment, media professional, the broadcasting industry, and the amateur photographer. Our portfolio includes an intensive range of KODAK Camera Accessories including tripods, monopods, lighting equipment, gimbals and many more.\n" +
                "\t\t\t\tNWI is a proud Brand Licensee of KODAK, selling imaging and camera accessories and solutions in India, Sri Lanka, and Nepal. We market Kodak imaging products and cameras accessories through direct selling and through various exhibitions and trade shows across the subcontinent.\n";
        return part1String;
    }

    private String getUA2StringPart2() {
        String part2String = "\t\t\t\tKodak is a technology company focused on imaging. We provide \u2013 directly and through partnerships with other innovative companies \u2013 hardware, software, consumables and services to customers in graphic arts, commercial print, publishing, packaging, entertainment and commercial films, and consumer products markets. With our world-class R&D capabilities, innovative solutions portfolio and highly trusted brand, Kodak is helping customers around the globe to sustainably  grow their own businesses and enjoy their lives. For additional information on Kodak, visit us at\u00a0kodak.com, follow us on Twitter\u00a0@Kodak, or like us on Facebook at\u00a0Kodak.";
        return part2String;
    }
}
