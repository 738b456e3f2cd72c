#!/usr/bin/env bash
# Builds the jar and runs the tests. The telnet and script tests need a telnet
# host on loopback port 23: Debian's inetutils-telnetd behind socat, started
# here and stopped after the tests (the port needs root). The test account is
# made by .ci/run (user sectest, password sectest-pw; see README.md).
set -u
cd "$(dirname "$0")"
host=
if command -v socat >/dev/null && [ -x /usr/sbin/telnetd ]; then
    socat TCP-LISTEN:23,bind=127.0.0.1,reuseaddr,fork EXEC:"/usr/sbin/telnetd -h",nofork &
    host=$!
    trap 'kill $host 2>/dev/null' EXIT
fi
mvn -B package
