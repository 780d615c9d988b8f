package stub.server;

/**
 * Stand-in for the school's API of physical tests and health reports.
 */
class HealthApi {

	static void register(StubServer s) {
	}
}
