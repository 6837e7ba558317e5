package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int cardBackgroundColor = 2130903226;
        public static int cardCornerRadius = 2130903227;
        public static int cardElevation = 2130903228;
        public static int cardMaxElevation = 2130903230;
        public static int cardPreventCornerOverlap = 2130903231;
        public static int cardUseCompatPadding = 2130903232;
        public static int cardViewStyle = 2130903233;
        public static int contentPadding = 2130903538;
        public static int contentPaddingBottom = 2130903539;
        public static int contentPaddingLeft = 2130903541;
        public static int contentPaddingRight = 2130903542;
        public static int contentPaddingTop = 2130903544;

        private attr() {
        }
    }

    public static final class color {
        public static int cardview_dark_background = 2131034180;
        public static int cardview_light_background = 2131034181;
        public static int cardview_shadow_end_color = 2131034182;
        public static int cardview_shadow_start_color = 2131034183;

        private color() {
        }
    }

    public static final class dimen {
        public static int cardview_compat_inset_shadow = 2131099736;
        public static int cardview_default_elevation = 2131099737;
        public static int cardview_default_radius = 2131099738;

        private dimen() {
        }
    }

    public static final class style {
        public static int Base_CardView = 2132082706;
        public static int CardView = 2132082984;
        public static int CardView_Dark = 2132082985;
        public static int CardView_Light = 2132082986;

        private style() {
        }
    }

    public static final class styleable {
        public static int CardView_android_minHeight = 1;
        public static int CardView_android_minWidth = 0;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;
        public static int[] CardView = {16843071, 16843072, 2130903226, 2130903227, 2130903228, 2130903230, 2130903231, 2130903232, 2130903538, 2130903539, 2130903541, 2130903542, 2130903544};

        private styleable() {
        }
    }
}
