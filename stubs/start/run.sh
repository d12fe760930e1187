#!/bin/sh
# The start of the game: boots AppActivity under Robolectric (Android's host here) with the local server
# stand-in, then reads Lua's calls from standard input, one a line (see GameStart.java), e.g.
#   printf 'org.cocos2dx.lua.AppActivity login 1 2\n' | stubs/start/run.sh
# Build output goes to standard error. BUILD_DIR (default target) is the build directory.
set -e
cd "$(dirname "$0")/../.."
BUILD_DIR=${BUILD_DIR:-target}
mvn -q -B test-compile -Dbuild.dir="$BUILD_DIR" >&2
mvn -q -B dependency:build-classpath -Dbuild.dir="$BUILD_DIR" -Dmdep.outputFile="$BUILD_DIR/test-classpath.txt" >&2
CP="$BUILD_DIR/test-classes:$BUILD_DIR/classes:$BUILD_DIR/monitor/classes.jar:$(cat "$BUILD_DIR/test-classpath.txt")"
exec java -Drobolectric.usePreinstrumentedJars=false -cp "$CP" org.cocos2dx.start.GameStart
