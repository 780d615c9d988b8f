package stub.server;

/**
 * Stand-in for the school's API of the mind tab's activities and tasks.
 */
class MindApi {

	static void register(StubServer s) {
	}
}
