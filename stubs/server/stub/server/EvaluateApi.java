package stub.server;

/**
 * Stand-in for the school's API of evaluation, quality and morality evaluation.
 */
class EvaluateApi {

	static void register(StubServer s) {
	}
}
