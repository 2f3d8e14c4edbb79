package stub;

/**
 * Stand-in backend, red packets (both generations).
 */
class RedPackApi {

    static void register() {
    }
}
