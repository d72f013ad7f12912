package standin;

/** The calls of one part of the app; see register. */
class GroupApi implements StandInServer.Api {

    @Override
    public void register(StandInServer s) {
    }
}
