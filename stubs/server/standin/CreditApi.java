package standin;

/** The calls of one part of the app; see register. */
class CreditApi implements StandInServer.Api {

    @Override
    public void register(StandInServer s) {
    }
}
