package taldalio.oriain.mymusic;

public final class R {
    private R() {
    }

    public static final class id {
        public static int back = 2131230812;

        public static int app_bar = 2131230800;

        public static int app_icon = 2131230801;

        public static int app_name = 2131230802;

        public static int app_package_name = 2131230803;

        public static int app_rec = 2131230804;

        public static int collapsing_toolbarLayout = 2131230847;

        public static int extended_fab = 2131230908;

        public static int toolbar = 2131231187;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        public static int item_layout = 2131427373;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;

        public static int app_rec = 2131623965;

        public static int dialog_text = 2131623977;

        public static int error = 2131623978;

        public static int fab_text = 2131623982;

        public static int isok = 2131623987;

        public static int not_two = 2131624088;

        public static int ohno = 2131624089;

        public static int sigh_emotion = 2131624101;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131689481;

        private style() {
        }
    }
}
