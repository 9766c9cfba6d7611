#!/usr/bin/env python3
"""Finds the first-commit sources that compile: builds with build/sources.txt, drops each file that the
compilers report an error in, and the files that use what a dropped file declares, then builds again until
the build is clean. Writes build/sources.txt (in the build); build/all-sources.txt lists every first-commit file.

  python3 build/prune.py [--add FILE_OR_DIR ...] [--all] [--rounds N]
--add puts files (or every first-commit file under a folder) back into the list before pruning; --all starts
from every first-commit file."""
import os, re, subprocess, sys, collections

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
LIST = os.path.join(ROOT, 'build/sources.txt')
ALL = os.path.join(ROOT, 'build/all-sources.txt')
ERR = re.compile(r'/target/build-src/([^:\s]+\.(?:kt|java))(?::\s*\(\d+, \d+\)|:\[\d+,\d+\]) (.*)')
DECL = re.compile(r'^(?:(?:public|internal|private|protected|abstract|open|sealed|data|enum|annotation|inline|value|final|static|expect|actual|inner|fun|suspend|operator|infix|const)\s+)*'
                  r'(?:class|interface|object|typealias|@interface|enum|record|fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?(\w+)', re.M)
PKG = re.compile(r'^\s*package\s+([\w.]+)', re.M)
IMP = re.compile(r'^\s*import\s+(?:static\s+)?([\w.]+)(\.\*)?', re.M)


def read(p):
    with open(os.path.join(SRC, p), encoding='utf-8', errors='replace') as f:
        return f.read()


def index(files):
    info = {}
    for p in files:
        t = read(p)
        m = PKG.search(t)
        info[p] = (m.group(1) if m else '', set(DECL.findall(t)), t)
    return info


def build():
    r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile', '-Dkapt.phase=none'], cwd=ROOT, capture_output=True, text=True)
    out = r.stdout + r.stderr
    errs = collections.defaultdict(list)
    for line in out.splitlines():
        m = ERR.search(line)
        if m:
            errs[m.group(1)].append(m.group(2))
    return r.returncode, errs, out


def closure(dropped, keep, info, why):
    """Files in keep that use a name declared only in dropped files (why[file] says which)."""
    gone = set(dropped)
    todo = list(dropped)
    by_pkg = collections.defaultdict(set)
    for p in keep:
        by_pkg[info[p][0]].add(p)
    while todo:
        f = todo.pop()
        pkg, names, _ = info[f]
        alive = set()
        for q in by_pkg.get(pkg, ()):
            if q not in gone:
                alive |= info[q][1]
        names = names - alive
        if not names:
            continue
        pat = re.compile(r'\b(' + '|'.join(map(re.escape, names)) + r')\b')
        for q in keep:
            if q in gone:
                continue
            qpkg, _, t = info[q]
            hit = False
            if qpkg == pkg:
                hit = bool(pat.search(t))
            else:
                for m in IMP.finditer(t):
                    full, star = m.group(1), m.group(2)
                    if star and full == pkg and pat.search(t):
                        hit = True
                    elif not star and '.' in full and full.rsplit('.', 1)[0] == pkg and full.rsplit('.', 1)[1] in names:
                        hit = True
                    elif not star and full.startswith(pkg + '.') and full[len(pkg) + 1:].split('.')[0] in names:
                        hit = True
                    if hit:
                        break
            if hit:
                gone.add(q)
                todo.append(q)
                why[q] = f'uses {", ".join(sorted(names))[:100]} of {f}, which is out'

    return gone


def main():
    args = sys.argv[1:]
    allfiles = [l.strip() for l in open(ALL) if l.strip() and os.path.exists(os.path.join(SRC, l.strip()))]
    cur = [l.strip() for l in open(LIST) if l.strip()] if os.path.exists(LIST) else []
    if '--all' in args:
        cur = sorted(set(cur) | set(allfiles))
    rounds = 30
    if '--rounds' in args:
        rounds = int(args[args.index('--rounds') + 1])
    if '--add' in args:
        for a in args[args.index('--add') + 1:]:
            if a.startswith('--'):
                break
            a = a.rstrip('/')
            cur += [f for f in allfiles if f == a or f.startswith(a + '/')]
    cur = sorted(f for f in set(cur) if os.path.exists(os.path.join(SRC, f)))
    info = index(sorted(set(allfiles) | {f for f in cur if os.path.exists(os.path.join(SRC, f))}))
    why = {}
    for i in range(rounds):
        open(LIST, 'w').write(''.join(f + '\n' for f in cur))
        rc, errs, out = build()
        bad = {f for f in errs if f in info and f in cur}
        other = [f for f in errs if f not in info]
        print(f'round {i}: {len(cur)} files, rc={rc}, {len(bad)} with errors, {len(other)} non-first-commit with errors', flush=True)
        if other:
            for f in other:
                print('  error outside the first-commit list:', f, errs[f][:3])
        if rc == 0:
            break
        if not bad:
            print(out[-3000:])
            sys.exit(1)
        for f in bad:
            why[f] = errs[f][0][:160]
        keep = [f for f in cur if f not in bad]
        gone = closure(bad, keep, info, why)
        cur = [f for f in cur if f not in gone]
    open(LIST, 'w').write(''.join(f + '\n' for f in cur))
    if '--all' in args:
        with open(os.path.join(ROOT, 'build/out-of-build.txt'), 'w') as o:
            o.write('# First-commit files out of the build, each with the first compile error that kept it out\n')
            for f in sorted(set(allfiles) - set(cur)):
                o.write(f'{f}: {why.get(f, "out")}\n')
    print(f'{len(set(cur) & set(allfiles))} of {len(allfiles)} first-commit files in the build ({len(cur)} with new files)')


if __name__ == '__main__':
    main()
