package obtera;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExampleMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("nbs-recorder");
}
