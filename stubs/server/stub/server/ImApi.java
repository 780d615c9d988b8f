package stub.server;

/**
 * Stand-in for the school's API of the IM API and the chat WebSocket.
 */
class ImApi {

	static void register(StubServer s) {
	}
}
