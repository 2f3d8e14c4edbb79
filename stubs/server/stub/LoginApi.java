package stub;

/**
 * Stand-in backend, sign-in and account: login, phone login, fast register, auto login, register, password reset, real name, anti-addiction.
 */
class LoginApi {

    static void register() {
    }
}
