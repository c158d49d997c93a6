#!/usr/bin/env bash
# The start command: the stub API server on 127.0.0.1, then the app's launcher under Robolectric
# (AppRunner plays the phone's part and prints each screen). Arguments go to Maven, e.g.
# -Dlaunch.extras=id=8,type=channel to start as a tapped notification does.
set -eu
cd "$(dirname "$0")/.."
port=${PORT:-8765}
java stubs/server/stubserver/StubApiServer.java "$port" &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dlivehd.host=http://127.0.0.1:$port "$@"
