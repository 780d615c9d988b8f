package stub.server;

/**
 * Stand-in for the school's API of my class and the micro-lesson host.
 */
class ClassApi {

	static void register(StubServer s) {
	}
}
