#!/usr/bin/env bash
# The gap list: compile everything (src/main/java + src/pending/java + stubs/java) and print all errors.
#   tools/gaps.sh            errors of kotlinc and javac, one line each (path:line: [tool] message), by path
#   tools/gaps.sh --promote  git mv every pending file that compiles with src/main/java to src/main/java
# See tools/gaps.py and README.md.
exec python3 "$(dirname "$0")/gaps.py" "$@"
