package ru.bririvik.griden;

public final class R {

    public static final class drawable {
        public static int ic_stat_griden = 2131165285;
        public static int launch_background = 2131165286;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131624098;
        public static int NormalTheme = 2131624099;

        private style() {
        }
    }

    public static final class xml {
        public static int files = 2131755008;

        private xml() {
        }
    }

    private R() {
    }
}
