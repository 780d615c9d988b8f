package stub.server;

/**
 * Stand-in for the school's API of homework.
 */
class HomeworkApi {

	static void register(StubServer s) {
	}
}
