#!/usr/bin/env bash
# Builds the game and starts it under Robolectric; commands are read from standard input (see README).
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/test-classpath.txt)" com.bradetec.empires.Play
