package stub;

/**
 * Stand-in backend, float menu and personal center: bind phone, change password, messages, gifts, the service page.
 */
class FloatApi {

    static void register() {
    }
}
