package stub.server;

/**
 * Stand-in for the school's API of profile, password and avatar.
 */
class SettingsApi {

	static void register(StubServer s) {
	}
}
