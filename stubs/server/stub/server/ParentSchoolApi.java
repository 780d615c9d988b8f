package stub.server;

/**
 * Stand-in for the school's API of parent school.
 */
class ParentSchoolApi {

	static void register(StubServer s) {
	}
}
