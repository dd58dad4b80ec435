// Stand-in for Lottie's JSON reader (com.airbnb.lottie.parser.moshi.JsonReader, public): both names the files use.
package json

typealias JsonSource = com.airbnb.lottie.parser.moshi.JsonReader

typealias BufferedJsonSource = com.airbnb.lottie.parser.moshi.JsonReader
