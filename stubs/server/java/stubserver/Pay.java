package stubserver;

/** Billing and sign-in stand-ins (filled below). */
class Pay {
    private final Store store;

    Pay(Store store) {
        this.store = store;
    }

    Object route(Req r, String name) {
        return null;
    }
}
