package english.amharic.translator.tools;

import java.io.IOException;

/**
 * Decoder of the hidden pieces of the request address in TranslatorUtils. Here the pieces stay
 * encoded: decode decodes nothing and always throws, so decodeToString gives "".
 */
final class ByteCodec {

	private ByteCodec() {
	}

	static byte[] decode(String codeString) throws IOException {
		throw new IOException("The request address pieces stay encoded");
	}
}
