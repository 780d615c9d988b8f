package stub.server;

/**
 * Stand-in for the school's API of the study tab's scores, exams and reports.
 */
class StudyApi {

	static void register(StubServer s) {
	}
}
