package com.alnovel.android.smoothcam.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.alnovel.android.smoothcam.R;

import java.util.Locale;

/**
 * The language chosen in LanguageActivity: saved as its LanguageType index, shown by its name, and
 * applied to a context (BaseActivity and GimbalApplication apply it to every screen).
 */
public class LocalManageUtil {
    /**
     * Names by LanguageType index, as LanguageActivity lists them (index 0 is the follow-system
     * string). Both lists must stay in step, since the activity finds the saved row by its name.
     */
    private static final String[] LANGUAGE_NAMES = {null, "简体中文", "繁體中文", "English", "日本語",
            "P\u0443\u0441\u0441\u043a\u0438\u0439", "Deutsch", "\u0423\u043a\u0440\u0430\u0457\u043d\u0430",
            "Français", "한국어", "Español", "lingua italiana", "Português", "Nederland"};

    public static void saveSelectLanguage(Context context, int select) {
        SPUtil.getInstance(context).saveLanguage(select);
    }

    /**
     * The name of the saved language; the follow-system string when none or an unknown index is
     * saved.
     */
    public static String getSelectLanguage(Context context) {
        int select = SPUtil.getInstance(context).getSelectLanguage();
        if (select <= LanguageType.LANGUAGE_FOLLOW_SYSTEM || select >= LANGUAGE_NAMES.length) {
            return context.getString(R.string.followsystem);
        }
        return LANGUAGE_NAMES[select];
    }

    /**
     * The locale of the saved language, or null to follow the system.
     */
    private static Locale getSetLanguageLocale(Context context) {
        switch (SPUtil.getInstance(context).getSelectLanguage()) {
            case LanguageType.LANGUAGE_CHINESE_SIMPLE:
                return Locale.SIMPLIFIED_CHINESE;
            case LanguageType.LANGUAGE_CHINESE_TRADITIONAL:
                return Locale.TRADITIONAL_CHINESE;
            case LanguageType.LANGUAGE_EN:
                return Locale.ENGLISH;
            case LanguageType.LANGUAGE_JAPANESE:
                return Locale.JAPAN;
            case LanguageType.LANGUAGE_RUSSIAN:
                return new Locale("ru", "RU");
            case LanguageType.LANGUAGE_GERMAN:
                return Locale.GERMANY;
            case LanguageType.LANGUAGE_UKRAINE:
                return new Locale("uk", "UA");
            case LanguageType.LANGUAGE_FRENCH:
                return Locale.FRANCE;
            case LanguageType.LANGUAGE_KOREA:
                return Locale.KOREA;
            case LanguageType.LANGUAGE_SPANISH:
                return new Locale("es", "ES");
            case LanguageType.LANGUAGE_ITALIAN:
                return Locale.ITALY;
            case LanguageType.LANGUAGE_PORTUGUESE:
                return new Locale("pt", "PT");
            case LanguageType.LANGUAGE_NL:
                return new Locale("nl", "NL");
            default:
                return null;
        }
    }

    /**
     * The context with the saved language; the context itself when the system language is
     * followed. The saved language also becomes the default locale, which the welcome guide and
     * text formats read.
     */
    public static Context setLocal(Context context) {
        Locale locale = getSetLanguageLocale(context);
        if (locale == null) {
            Locale.setDefault(Resources.getSystem().getConfiguration().locale);
            return context;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
