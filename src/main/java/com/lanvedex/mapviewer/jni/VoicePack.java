/*
 * Describes one voice pack: its name, path, language codes, gender, announcer and a download
 * state, which is the only value that can change after construction. Two-letter language codes are
 * mapped to three-letter codes to build a flag icon name, and a static method maps three-letter
 * engine codes back to two-letter codes.
 */
package com.lanvedex.mapviewer.jni;

public class VoicePack
{
    /**
     * Lifecycle states of a pack; only setDownloadState changes the stored value.
     */
    public enum DownloadState
    {
        NOT_DOWNLOADED, DOWNLOAD_IN_PROGRESS, DOWNLOADED, DOWNLOAD_FAILED, UPDATE_NEEDED
    }

    private String name;
    private String path;
    private String languageCode;
    private String languageLocale;
    private String gender;
    private String announcer;
    private DownloadState downloadState;

    // basic constructor
    public VoicePack(String name, String path, String languageCode, String languageLocale, String gender, String announcer, DownloadState downloadState)
    {
        this.name = name;
        this.path = path;
        this.languageCode = languageCode;
        this.languageLocale = languageLocale;
        this.gender = gender;
        this.announcer = announcer;
        this.downloadState = downloadState;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public String getLanguageLocale()
    {
        return languageLocale;
    }

    public String getGender()
    {
        return gender;
    }

    public String getAnnouncer()
    {
        return announcer;
    }

    public DownloadState getDownloadState()
    {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState)
    {
        this.downloadState = downloadState;
    }

    /**
     * Builds a flag resource name from the two-letter code, e.g. "de" gives "settings_flag_deu". A
     * code with no case gives "settings_flag_" with nothing after it. languageCode must be
     * non-null, since a switch on a null String throws NullPointerException.
     */
    public String getIcon()
    {
        String flagCode = "";
        switch (languageCode)
        {
        case "en":
            {
                flagCode = "eng";
                break;
            }
        case "de":
            {
                flagCode = "deu";
                break;
            }
        case "es":
            {
                flagCode = "spa";
                break;
            }
        case "sv":
            {
                flagCode = "swe";
                break;
            }
        case "it":
            {
                flagCode = "ita";
                break;
            }
        case "nl":
            {
                flagCode = "nld";
                break;
            }
        case "fr":
            {
                flagCode = "fra";
                break;
            }
        case "hu":
            {
                flagCode = "hun";
                break;
            }
        case "pl":
            {
                flagCode = "pol";
                break;
            }
        case "cs":
            {
                flagCode = "ces";
                break;
            }
        case "ro":
            {
                flagCode = "ron";
                break;
            }
        case "pt":
            {
                flagCode = "por";
                break;
            }
        }
        return "settings_flag_" + flagCode;
    }

    /**
     * Maps a three-letter engine code to a two-letter code, e.g. "ces" gives "cs", and any other
     * code gives "". The two tables differ: "slv" maps here but "sl" has no case in getIcon, while
     * "sv" is in getIcon but "swe" has no case here. engineLngCode must be non-null for the
     * switch.
     */
    public static String getLanguageCodeFromEngineCodes(String engineLngCode)
    {
        String languageCode = "";
        switch (engineLngCode)
        {
        case "eng":
            {
                languageCode = "en";
                break;
            }
        case "deu":
            {
                languageCode = "de";
                break;
            }
        case "spa":
            {
                languageCode = "es";
                break;
            }
        case "ita":
            {
                languageCode = "it";
                break;
            }
        case "nld":
            {
                languageCode = "nl";
                break;
            }
        case "fra":
            {
                languageCode = "fr";
                break;
            }
        case "hun":
            {
                languageCode = "hu";
                break;
            }
        case "pol":
            {
                languageCode = "pl";
                break;
            }
        case "ces":
            {
                languageCode = "cs";
                break;
            }
        case "ron":
            {
                languageCode = "ro";
                break;
            }
        case "por":
            {
                languageCode = "pt";
                break;
            }
        case "slv":
            {
                languageCode = "sl";
                break;
            }
        }

        return languageCode;
    }

}
