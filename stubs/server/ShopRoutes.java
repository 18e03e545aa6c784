/* Part of the server stand-in (see BubbleServer). */
class ShopRoutes {

	static void register() {
	}
}
