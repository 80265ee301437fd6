#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml: every id that a layout names, and every
resource that res/ defines, pinned to its value in the R.java files."""
import os, re, glob
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, 'src/main/res')
rfiles = [os.path.join(root, 'src/main/java/com/lorrazo', p, 'R.java')
          for p in ('autotraffic_zs_taxi', 'account', 'nearby')]
ids = {}
for rf in rfiles:
    typ = None
    for line in open(rf, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m: typ = m.group(1); continue
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
        if m: ids.setdefault((typ, m.group(1)), m.group(2))
defined, layout_ids = set(), set()
for d in sorted(os.listdir(res)):
    typ = d.split('-')[0]
    for f in sorted(glob.glob(os.path.join(res, d, '*'))):
        name = os.path.basename(f).split('.')[0]
        if typ != 'values':
            defined.add((typ, name))
            if f.endswith('.xml'):
                layout_ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
        elif name not in ('public', 'ids'):
            for t, n in re.findall(r'<(string|color|dimen|style|array|string-array|integer-array|item type="\w+"|bool|integer)\s+name="([\w.]+)"', open(f, encoding='utf-8').read()):
                t = {'string-array': 'array', 'integer-array': 'array'}.get(t, t)
                t = re.sub(r'item type="(\w+)"', r'\1', t)
                defined.add((t, n.replace('.', '_') if t != 'style' else n))
layout_ids = sorted(i for i in layout_ids if ('id', i) in ids)
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in layout_ids:
        o.write('    <item type="id" name="%s"/>\n' % i)
    o.write('</resources>\n')
defined.update(('id', i) for i in layout_ids)
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(defined):
        key = (t, n.replace('.', '_'))
        if key in ids:
            o.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, ids[key]))
    o.write('</resources>\n')
