/* Part of the server stand-in (see BubbleServer). */
class NeloCollector {

	static void start() {
	}
}
