package stub.server;

/**
 * Stand-in for the school's API of the home feed and announcements (issue: home tab).
 */
class HomeApi {

	static void register(StubServer s) {
	}
}
