package stub;

/**
 * Stand-in backend, billing: orders, pay ways, coupons, the pay and coupon pages; orders stay unpaid unless a test's own call marks them paid.
 */
class PayApi {

    static void register() {
    }
}
