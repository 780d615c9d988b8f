package stub.server;

/**
 * Stand-in for the school's API of practice, exercises and the upload token.
 */
class PracticeApi {

	static void register(StubServer s) {
	}
}
