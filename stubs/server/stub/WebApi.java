package stub;

/**
 * Stand-in backend, version update, coerce update, QA popup, notices, the H5 login page, the APK and images.
 */
class WebApi {

    static void register() {
    }
}
