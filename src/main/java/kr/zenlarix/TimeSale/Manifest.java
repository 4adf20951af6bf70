package kr.zenlarix.TimeSale;

/**
 * Name of the package-scoped permission that GCM messages for this app are sent under.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to use GCM Service
         */
        public static final String C2D_MESSAGE="kr.zenlarix.TimeSale.permission.C2D_MESSAGE";
    }
}
