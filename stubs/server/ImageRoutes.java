/* Part of the server stand-in (see BubbleServer). */
class ImageRoutes {

	static void register() {
	}
}
