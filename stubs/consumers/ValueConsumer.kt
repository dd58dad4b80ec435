// Stand-in for a library consumer interface (Consumer.accept).
package consumers

fun interface ValueConsumer {
    fun accept(o: Any?)
}
