/*
 * A single static setter that hands the ObjectMapper to setMapper; the wildcard lets it serve an
 * EntityListDeserializer of any element type.
 */
package json;

/**
 * Sets the injected members of EntityListDeserializer; the application component calls one method per member.
 */
public final class DeserializerInjector {
  private DeserializerInjector() {
  }

  public static void injectMapper(json.EntityListDeserializer<?> instance, com.fasterxml.jackson.databind.ObjectMapper mapper) {
    instance.setMapper(mapper);
  }
}
